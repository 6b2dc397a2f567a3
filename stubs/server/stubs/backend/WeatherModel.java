// Part of the stand-in for the app's backend (plain stand-in, in-memory state): plausible flying
// weather computed deterministically from latitude, longitude and time (sun position, season, day
// cycle and smooth made-up variation), answered in the shape of POST /api/v4/weather/get.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class WeatherModel {
    private static final int DAYS = 7;
    private static final Set<String> KNOWN = Set.of(
            "meanCloudCover", "meanCeilingHeight", "meanCloudBase", "kpIndex", "weatherSymbol", "precipProb",
            "precipType", "isRain", "isSnow", "sunriseTime", "sunsetTime", "meanTemp", "meanApparentTemp",
            "maxUvi", "visibility", "meanWind", "meanWindDirection", "windGust", "satelliteCount");

    private WeatherModel() {
    }

    /**
     * The data of the answer: for each known parameter asked for, values every timePeriod seconds
     * (hourly without one) over seven days from today's midnight (Asia/Shanghai), or one value a day
     * for sunrise and sunset. Throws IllegalArgumentException for a request it cannot serve.
     */
    static Map<String, Object> answer(JsonObject body, String requestUrl) {
        Double lat = BackendServer.doubleOrNull(body, "lat");
        Double lon = BackendServer.doubleOrNull(body, "lon");
        if (lat == null || lon == null || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
            throw new IllegalArgumentException("经纬度无效");
        }
        JsonElement params = body.get("params");
        if (params == null || !params.isJsonArray()) throw new IllegalArgumentException("缺少参数列表");

        Instant start = LocalDate.now(BackendServer.SHANGHAI).atStartOfDay(BackendServer.SHANGHAI).toInstant();
        // timePeriod is the step of the answer's times in seconds (the app asks for 1800: half hours); hourly without it.
        Double period = BackendServer.doubleOrNull(body, "timePeriod");
        long step = period == null || period < 60 ? 3600 : period.longValue();
        List<Object> data = new ArrayList<>();
        for (JsonElement e : (JsonArray) params) {
            if (!e.isJsonObject()) continue;
            String name = BackendServer.str(e.getAsJsonObject(), "name");
            if (name == null || !KNOWN.contains(name)) continue;
            int height = parseHeight(BackendServer.str(e.getAsJsonObject(), "height"));
            List<Object> dates = new ArrayList<>();
            if (name.equals("sunriseTime") || name.equals("sunsetTime")) {
                for (int d = 0; d < DAYS; d++) {
                    Instant day = start.plus(d, ChronoUnit.DAYS);
                    Instant t = sunEvent(lat, lon, day, name.equals("sunriseTime"));
                    if (t != null) dates.add(Map.of("date", day.toString(), "value", t.toString()));
                }
            } else {
                for (long s = 0; s < DAYS * 86400L; s += step) {
                    Instant t = start.plusSeconds(s);
                    dates.add(Map.of("date", t.toString(), "value", value(name, lat, lon, height, t)));
                }
            }
            Map<String, Object> coordinate = new LinkedHashMap<>();
            coordinate.put("dates", dates);
            coordinate.put("lat", lat);
            coordinate.put("lon", lon);
            Map<String, Object> param = new LinkedHashMap<>();
            param.put("parameter", name);
            param.put("coordinates", List.of(coordinate));
            data.add(param);
        }
        if (data.isEmpty()) throw new IllegalArgumentException("不支持的参数");
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("lat", lat);
        answer.put("lon", lon);
        answer.put("dateGenerated", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
        answer.put("requestUrl", requestUrl);
        answer.put("data", data);
        answer.put("errorMsg", null);
        return answer;
    }

    /** "120m" gives 120; no height means the 10 m of surface wind. */
    private static int parseHeight(String s) {
        if (s == null) return 10;
        try {
            return Integer.parseInt(s.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 10;
        }
    }

    private static String value(String name, double lat, double lon, int height, Instant t) {
        double hours = t.getEpochSecond() / 3600.0;
        double phase = (lat * 12.9898 + lon * 78.233) % 6.283;
        double elev = sunElevation(lat, lon, t);
        double temp2m = temperature(lat, lon, t, hours, phase);
        double wind10 = Math.max(0.3, 3.5 + 2.2 * wave(hours / 9.1 + phase) + 1.2 * Math.max(0, Math.sin(elev)));
        double windAt = wind10 * Math.pow(Math.max(height, 2) / 10.0, 0.143);
        double cloud = clamp(50 + 48 * wave(hours / 13.7 + phase * 1.7), 0, 100);
        double precip = clamp((cloud - 55) * 1.8 + 12 * wave(hours / 5.3 + phase), 0, 100);
        boolean wet = precip > 60;
        switch (name) {
            case "meanTemp":
                return fmt(temp2m - 0.0065 * (height - 2));
            case "meanApparentTemp":
                return fmt(temp2m - 0.7 * wind10 + (temp2m > 26 ? (temp2m - 26) * 0.35 : 0));
            case "meanCloudCover":
                return fmt(cloud);
            case "meanCeilingHeight":
                return fmt(clamp(9000 - cloud * 85 + 300 * wave(hours / 4.1 + phase), 150, 9000));
            case "meanCloudBase":
                return fmt(clamp(2600 - cloud * 20 + 250 * wave(hours / 6.7 + phase), 300, 3000));
            case "precipProb":
                return fmt(precip);
            case "precipType":
                return wet ? (temp2m > 1 ? "1" : "3") : "0";
            case "isRain":
                return wet && temp2m > 1 ? "1" : "0";
            case "isSnow":
                return wet && temp2m <= 1 ? "1" : "0";
            case "visibility":
                return fmt(clamp(25 - precip / 5 - cloud / 20, 1, 30));
            case "meanWind":
                return fmt(windAt);
            case "windGust":
                return fmt(windAt * 1.45 + 0.8);
            case "meanWindDirection":
                return fmt((200 + 150 * wave(hours / 21.0 + phase) + 360) % 360);
            case "kpIndex":
                return String.valueOf(1 + (int) Math.floor(3.99 * (0.5 + 0.5 * wave(Math.floor(hours / 3) * 0.7 + phase))));
            case "maxUvi":
                return String.valueOf((int) Math.round(Math.max(0, 11 * Math.pow(Math.max(0, Math.sin(elev)), 1.5)
                        * (1 - cloud / 160))));
            case "weatherSymbol": {
                // 1 clear, 2 light clouds, 3 partly cloudy, 4 cloudy, 5 rain, 7 snow; +100 at night.
                int symbol = wet ? (temp2m > 1 ? 5 : 7) : cloud < 20 ? 1 : cloud < 50 ? 2 : cloud < 80 ? 3 : 4;
                return String.valueOf(elev < 0 ? symbol + 100 : symbol);
            }
            case "satelliteCount":
                return String.valueOf(16 + (int) Math.round(6 * wave(hours / 2.3 + phase)));
            default:
                throw new IllegalArgumentException(name);
        }
    }

    private static double temperature(double lat, double lon, Instant t, double hours, double phase) {
        ZonedDateTime utc = t.atZone(ZoneOffset.UTC);
        double base = 27 - 0.5 * Math.max(0, Math.abs(lat) - 15);
        double season = -Math.cos(2 * Math.PI * (utc.getDayOfYear() - 15) / 365.0) * 0.3 * Math.abs(lat)
                * Math.signum(lat);
        double solarHour = utc.getHour() + utc.getMinute() / 60.0 + lon / 15.0;
        double daily = 4.5 * Math.sin(2 * Math.PI * (solarHour - 9) / 24.0);
        return base + season + daily + 2.0 * wave(hours / 31.0 + phase);
    }

    /** Smooth made-up variation in [-1, 1]. */
    private static double wave(double x) {
        return 0.6 * Math.sin(x) + 0.3 * Math.sin(2.3 * x + 1.1) + 0.1 * Math.sin(5.7 * x + 2.3);
    }

    private static double declination(int dayOfYear) {
        return Math.toRadians(23.44) * Math.sin(2 * Math.PI * (284 + dayOfYear) / 365.0);
    }

    private static double equationOfTimeMinutes(int dayOfYear) {
        double b = 2 * Math.PI * (dayOfYear - 81) / 364.0;
        return 9.87 * Math.sin(2 * b) - 7.53 * Math.cos(b) - 1.5 * Math.sin(b);
    }

    private static double sunElevation(double lat, double lon, Instant t) {
        ZonedDateTime utc = t.atZone(ZoneOffset.UTC);
        int doy = utc.getDayOfYear();
        double solarHour = utc.getHour() + utc.getMinute() / 60.0 + lon / 15.0 + equationOfTimeMinutes(doy) / 60.0;
        double hourAngle = Math.toRadians(15 * (solarHour - 12));
        double phi = Math.toRadians(lat);
        double delta = declination(doy);
        return Math.asin(Math.sin(phi) * Math.sin(delta) + Math.cos(phi) * Math.cos(delta) * Math.cos(hourAngle));
    }

    /** Sunrise or sunset of the local calendar day that starts at day, or null in polar day or night. */
    private static Instant sunEvent(double lat, double lon, Instant day, boolean rise) {
        ZonedDateTime local = day.atZone(BackendServer.SHANGHAI);
        int doy = local.getDayOfYear();
        double cos = (Math.sin(Math.toRadians(-0.833)) - Math.sin(Math.toRadians(lat)) * Math.sin(declination(doy)))
                / (Math.cos(Math.toRadians(lat)) * Math.cos(declination(doy)));
        if (cos < -1 || cos > 1) return null;
        double halfDay = Math.toDegrees(Math.acos(cos)) / 15.0;
        double noonUtc = 12 - lon / 15.0 - equationOfTimeMinutes(doy) / 60.0;
        double hours = rise ? noonUtc - halfDay : noonUtc + halfDay;
        Instant midnightUtc = local.toLocalDate().atStartOfDay(ZoneOffset.UTC).toInstant();
        return midnightUtc.plusSeconds(Math.round(hours * 3600)).truncatedTo(ChronoUnit.MINUTES);
    }

    private static double clamp(double v, double lo, double hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    private static String fmt(double v) {
        return String.format(Locale.ROOT, "%.1f", v);
    }
}
