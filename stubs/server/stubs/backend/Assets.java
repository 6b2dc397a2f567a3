// Part of the stand-in for the app's backend (plain stand-in, in-memory state): the bytes it
// serves, made in code: solid-colour PNGs, satellite TLE sets, restricted-zone GeoJSON, the update
// package, and the multipart reader for avatar uploads.
package stubs.backend;

import com.google.gson.GsonBuilder;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Assets {
    private Assets() {
    }

    static String hex(String algorithm, byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // PNG: 8-bit RGBA, every pixel the same colour

    static byte[] png(int width, int height, int r, int g, int b, int a) {
        try {
            byte[] row = new byte[1 + width * 4];
            for (int x = 0; x < width; x++) {
                row[1 + x * 4] = (byte) r;
                row[2 + x * 4] = (byte) g;
                row[3 + x * 4] = (byte) b;
                row[4 + x * 4] = (byte) a;
            }
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(idat, new Deflater(9))) {
                for (int y = 0; y < height; y++) z.write(row);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(width).putInt(height)
                    .put((byte) 8).put((byte) 6).put((byte) 0).put((byte) 0).put((byte) 0);
            chunk(out, "IHDR", ihdr.array());
            chunk(out, "IDAT", idat.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---------------------------------------------------------------------------------------------
    // TLE: made-up constellations with the real systems' orbit shapes (stand-in catalogue numbers
    // 90001 and up, names marked STAND-IN), epoch at the start of the server's UTC day.

    static String tle(String group, long nowMillis) {
        long epoch = nowMillis - Math.floorMod(nowMillis, 86_400_000L);
        StringBuilder sb = new StringBuilder();
        switch (group.toLowerCase(Locale.ROOT)) {
            case "gps-ops":
                walker(sb, "GPS SV", 90001, 6, 4, 55.0, 2.00561, 0.0080, epoch);
                break;
            case "glo-ops":
                walker(sb, "GLONASS SV", 90101, 3, 8, 64.8, 2.13102, 0.0010, epoch);
                break;
            case "galileo":
                walker(sb, "GALILEO SV", 90201, 3, 8, 56.0, 1.70475, 0.0003, epoch);
                break;
            case "beidou":
                walker(sb, "BEIDOU-3 M", 90301, 3, 8, 55.0, 1.86231, 0.0010, epoch);
                double gmst = gmstDegrees(epoch);
                double[] geoLongitudes = {80.0, 110.5, 140.0};
                for (int i = 0; i < geoLongitudes.length; i++) {
                    satellite(sb, "BEIDOU-3 G" + (i + 1) + " (STAND-IN)", 90331 + i, epoch, 0.5, 0.0,
                            0.0002, 0.0, norm(gmst + geoLongitudes[i]), 1.00272);
                }
                // Inclined geosynchronous: one ground track crossing the equator at 118 E.
                for (int i = 0; i < 3; i++) {
                    satellite(sb, "BEIDOU-3 IGSO" + (i + 1) + " (STAND-IN)", 90341 + i, epoch, 55.0,
                            norm(gmst + 118.0 + i * 120.0), 0.0010, 0.0, norm(-i * 120.0), 1.00272);
                }
                break;
            // Only these four groups are known here, while CelesTrak's gp.php serves many more
            // (such as stations or active). Any other group gets null, which tle in BackendServer
            // answers with a 404.
            default:
                return null;
        }
        return sb.toString();
    }

    private static void walker(StringBuilder sb, String name, int firstNumber, int planes, int perPlane,
                               double inclination, double meanMotion, double eccentricity, long epoch) {
        int n = 0;
        for (int p = 0; p < planes; p++) {
            for (int s = 0; s < perPlane; s++) {
                double raan = p * 360.0 / planes;
                double anomaly = norm(s * 360.0 / perPlane + p * 360.0 / (planes * perPlane));
                satellite(sb, String.format(Locale.ROOT, "%s%02d (STAND-IN)", name, n + 1), firstNumber + n, epoch,
                        inclination, raan, eccentricity, 40.0 + 10.0 * s, anomaly, meanMotion);
                n++;
            }
        }
    }

    /** One 3-line set in the fixed columns of the TLE format, with both checksums. */
    private static void satellite(StringBuilder sb, String name, int number, long epoch, double inclination,
                                  double raan, double eccentricity, double perigee, double anomaly, double meanMotion) {
        ZonedDateTime t = Instant.ofEpochMilli(epoch).atZone(ZoneOffset.UTC);
        double day = t.getDayOfYear() + (epoch % 86_400_000L) / 86_400_000.0;
        // In a real TLE the international designator is the launch year, that year's launch number
        // and a piece letter. Here it is made from the epoch's year and the last three digits of
        // the catalogue number, always with piece A. For example, number 90301 gives launch number
        // 301.
        String intl = String.format(Locale.ROOT, "%02d%03dA", t.getYear() % 100, number % 1000);
        // Real element sets carry each satellite's own first and second mean-motion derivatives
        // and BSTAR drag term, and an element set number that rises with each new set. Here all
        // three drag terms are zero and every satellite has element set number 999.
        String line1 = String.format(Locale.ROOT, "1 %05dU %-8s %02d%012.8f  .00000000  00000-0  00000-0 0 %4d",
                number, intl, t.getYear() % 100, day, 999);
        // The field after mean motion is the revolution number at epoch, which in real sets counts
        // each satellite's orbits. Here it is 1000 for every satellite.
        String line2 = String.format(Locale.ROOT, "2 %05d %8.4f %8.4f %07d %8.4f %8.4f %11.8f%5d",
                number, inclination, raan, Math.round(eccentricity * 1e7), perigee, anomaly, meanMotion, 1000);
        sb.append(String.format(Locale.ROOT, "%-24s", name)).append("\r\n");
        sb.append(line1).append(checksum(line1)).append("\r\n");
        sb.append(line2).append(checksum(line2)).append("\r\n");
    }

    static int checksum(String line) {
        int sum = 0;
        for (int i = 0; i < 68 && i < line.length(); i++) {
            char c = line.charAt(i);
            if (Character.isDigit(c)) sum += c - '0';
            else if (c == '-') sum += 1;
        }
        return sum % 10;
    }

    private static double gmstDegrees(long millis) {
        double jd = millis / 86_400_000.0 + 2440587.5;
        return norm(280.46061837 + 360.98564736629 * (jd - 2451545.0));
    }

    private static double norm(double deg) {
        double d = deg % 360.0;
        return d < 0 ? d + 360.0 : d;
    }

    // ---------------------------------------------------------------------------------------------
    // Restricted airspace: a few round zones per region (stand-in shapes, not official data)

    private static final Object[][] ZONES = {
        {"china-mainland", "北京天安门地区限制区", 116.3975, 39.9087, 5.0},
        {"china-mainland", "北京首都国际机场禁飞区", 116.5975, 40.0799, 8.0},
        {"china-mainland", "上海浦东国际机场禁飞区", 121.8083, 31.1443, 8.0},
        {"hong-kong", "香港国际机场禁飞区", 113.9185, 22.3080, 6.0},
        {"hong-kong", "维多利亚港限制区", 114.1694, 22.2855, 2.0},
        {"macau", "澳门国际机场禁飞区", 113.5920, 22.1496, 4.0},
        {"taiwan", "台北松山机场禁飞区", 121.5519, 25.0694, 5.0},
        {"taiwan", "桃园国际机场禁飞区", 121.2332, 25.0797, 7.0},
    };

    static byte[] restrictedGeoJson(String region) {
        List<Object> features = new ArrayList<>();
        int id = 1;
        for (Object[] z : ZONES) {
            if (!z[0].equals(region)) continue;
            double lon = (Double) z[2];
            double lat = (Double) z[3];
            double km = (Double) z[4];
            List<List<Double>> ring = new ArrayList<>();
            for (int i = 0; i <= 36; i++) {
                double a = Math.toRadians(i % 36 * 10.0);
                double dLat = km / 111.32 * Math.sin(a);
                double dLon = km / (111.32 * Math.cos(Math.toRadians(lat))) * Math.cos(a);
                ring.add(List.of(Math.round((lon + dLon) * 1e6) / 1e6, Math.round((lat + dLat) * 1e6) / 1e6));
            }
            Map<String, Object> props = new LinkedHashMap<>();
            props.put("id", region + "-" + id++);
            props.put("name", z[1]);
            props.put("type", "restricted");
            props.put("region", region);
            props.put("radiusKm", km);
            Map<String, Object> geometry = new LinkedHashMap<>();
            geometry.put("type", "Polygon");
            geometry.put("coordinates", List.of(ring));
            Map<String, Object> feature = new LinkedHashMap<>();
            feature.put("type", "Feature");
            feature.put("properties", props);
            feature.put("geometry", geometry);
            features.add(feature);
        }
        Map<String, Object> collection = new LinkedHashMap<>();
        collection.put("type", "FeatureCollection");
        collection.put("features", features);
        return new GsonBuilder().disableHtmlEscaping().create().toJson(collection).getBytes(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------------------------------------
    // Update package: a small zip named .apk (not installable; its bytes back the sha256)

    static byte[] apk(String versionName, long versionCode) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                ZipEntry entry = new ZipEntry("stand-in.txt");
                entry.setTime(315532800000L);
                zip.putNextEntry(entry);
                zip.write(("Stand-in update package " + versionName + " (" + versionCode + ")\n")
                        .getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // multipart/form-data: the bytes of the part named "file" (or the older "image")

    static byte[] multipartFile(String contentType, byte[] body, String[] partType) {
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) return null;
        int at = contentType.indexOf("boundary=");
        if (at < 0) return null;
        String boundary = contentType.substring(at + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') return null;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0) return null;
            int end = indexOf(body, next, headersEnd);
            if (end < 0) return null;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            if (headers.contains("name=\"file\"") || headers.contains("name=\"image\"")) {
                for (String h : headers.split("\r\n")) {
                    if (h.toLowerCase(Locale.ROOT).startsWith("content-type:")) partType[0] = h.substring(13).trim();
                }
                byte[] data = new byte[end - headersEnd - 4];
                System.arraycopy(body, headersEnd + 4, data, 0, data.length);
                return data;
            }
            pos = end + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
