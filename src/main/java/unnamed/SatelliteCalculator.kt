package unnamed

import java.time.LocalDate
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Counts the satellites of one navigation system that stand above an elevation mask at a place and
 * time. Each TLE's mean elements are propagated as a Keplerian orbit with the secular J2 drift of
 * the node, the perigee and the mean anomaly (enough for the high, near-circular GNSS orbits),
 * then turned into the observer's local elevation.
 */
object SatelliteCalculator {
    private const val MU = 398600.4418 // km^3/s^2
    private const val EARTH_RADIUS = 6378.137 // km, WGS84
    private const val J2 = 1.08262668e-3
    private const val FLATTENING = 1.0 / 298.257223563

    /** Mean elements of one TLE; angles in radians, epoch in Unix milliseconds. */
    class Elements(
        val epochMillis: Long,
        val inclination: Double,
        val raan: Double,
        val eccentricity: Double,
        val argPerigee: Double,
        val meanAnomaly: Double,
        val meanMotion: Double, // rad/s
    )

    /**
     * @param height observer height above the ellipsoid in metres
     * @param timestamp Unix time in milliseconds
     * @param elevationMask cutoff elevation in degrees
     * @param tleText TLE sets, two or three lines each
     */
    fun calculate(
        latitude: Double,
        longitude: Double,
        height: Double,
        timestamp: Long,
        elevationMask: Double,
        tleText: String,
    ): Int = parse(tleText).count { elevation(it, latitude, longitude, height, timestamp) >= elevationMask }

    fun parse(tleText: String): List<Elements> {
        val lines = tleText.lines().map { it.trimEnd() }.filter { it.isNotBlank() }
        val result = mutableListOf<Elements>()
        var i = 0
        while (i < lines.size - 1) {
            val line1 = lines[i]
            val line2 = lines[i + 1]
            if (line1.startsWith("1 ") && line2.startsWith("2 ") && line1.length >= 32 && line2.length >= 63) {
                parseSet(line1, line2)?.let { result.add(it) }
                i += 2
            } else {
                i++
            }
        }
        return result
    }

    private fun parseSet(line1: String, line2: String): Elements? {
        val epoch = line1.substring(18, 32).trim()
        val yy = epoch.substring(0, 2).toIntOrNull() ?: return null
        val dayOfYear = epoch.substring(2).toDoubleOrNull() ?: return null
        val year = if (yy < 57) 2000 + yy else 1900 + yy
        val epochMillis = LocalDate.of(year, 1, 1).toEpochDay() * 86_400_000L +
            ((dayOfYear - 1.0) * 86_400_000.0).toLong()
        val deg = PI / 180.0
        val inclination = line2.substring(8, 16).trim().toDoubleOrNull() ?: return null
        val raan = line2.substring(17, 25).trim().toDoubleOrNull() ?: return null
        val eccentricity = ("0." + line2.substring(26, 33).trim()).toDoubleOrNull() ?: return null
        val argPerigee = line2.substring(34, 42).trim().toDoubleOrNull() ?: return null
        val meanAnomaly = line2.substring(43, 51).trim().toDoubleOrNull() ?: return null
        val revsPerDay = line2.substring(52, 63).trim().toDoubleOrNull() ?: return null
        if (revsPerDay <= 0.0) return null
        return Elements(
            epochMillis,
            inclination * deg,
            raan * deg,
            eccentricity,
            argPerigee * deg,
            meanAnomaly * deg,
            revsPerDay * 2.0 * PI / 86_400.0,
        )
    }

    /** Satellite position in the true-equator inertial frame, km. */
    fun position(el: Elements, timestamp: Long): DoubleArray {
        val dt = (timestamp - el.epochMillis) / 1000.0
        val e = el.eccentricity
        val a = (MU / (el.meanMotion * el.meanMotion)).pow(1.0 / 3.0)
        val p = a * (1 - e * e)
        val sinI = sin(el.inclination)
        val cosI = cos(el.inclination)
        val k = 1.5 * J2 * (EARTH_RADIUS / p).pow(2) * el.meanMotion
        val raan = el.raan - k * cosI * dt
        val argPerigee = el.argPerigee + k * (2.0 - 2.5 * sinI * sinI) * dt
        val meanAnomaly = el.meanAnomaly +
            (el.meanMotion + k * sqrt(1 - e * e) * (1.0 - 1.5 * sinI * sinI)) * dt

        // Kepler's equation by Newton's method.
        val m = meanAnomaly.mod(2 * PI)
        var ecc = if (e < 0.8) m else PI
        repeat(20) {
            val delta = (ecc - e * sin(ecc) - m) / (1 - e * cos(ecc))
            ecc -= delta
            if (abs(delta) < 1e-12) return@repeat
        }
        val trueAnomaly = 2 * atan2(sqrt(1 + e) * sin(ecc / 2), sqrt(1 - e) * cos(ecc / 2))
        val r = a * (1 - e * cos(ecc))
        val u = argPerigee + trueAnomaly
        val cosO = cos(raan)
        val sinO = sin(raan)
        val cosU = cos(u)
        val sinU = sin(u)
        return doubleArrayOf(
            r * (cosO * cosU - sinO * sinU * cosI),
            r * (sinO * cosU + cosO * sinU * cosI),
            r * (sinU * sinI),
        )
    }

    /** Greenwich mean sidereal time (IAU 1982), radians. */
    fun gmst(timestamp: Long): Double {
        val jd = timestamp / 86_400_000.0 + 2440587.5
        val t = (jd - 2451545.0) / 36525.0
        val seconds = 67310.54841 + (876600.0 * 3600.0 + 8640184.812866) * t +
            0.093104 * t * t - 6.2e-6 * t * t * t
        return (seconds.mod(86400.0) / 240.0 * PI / 180.0).mod(2 * PI)
    }

    /** Elevation of the satellite above the observer's horizon, degrees. */
    fun elevation(el: Elements, latitude: Double, longitude: Double, height: Double, timestamp: Long): Double {
        val eci = position(el, timestamp)
        val g = gmst(timestamp)
        val x = cos(g) * eci[0] + sin(g) * eci[1]
        val y = -sin(g) * eci[0] + cos(g) * eci[1]
        val z = eci[2]

        val phi = latitude * PI / 180.0
        val lambda = longitude * PI / 180.0
        val h = height / 1000.0
        val e2 = FLATTENING * (2 - FLATTENING)
        val n = EARTH_RADIUS / sqrt(1 - e2 * sin(phi) * sin(phi))
        val ox = (n + h) * cos(phi) * cos(lambda)
        val oy = (n + h) * cos(phi) * sin(lambda)
        val oz = (n * (1 - e2) + h) * sin(phi)

        val rx = x - ox
        val ry = y - oy
        val rz = z - oz
        val range = sqrt(rx * rx + ry * ry + rz * rz)
        val up = rx * cos(phi) * cos(lambda) + ry * cos(phi) * sin(lambda) + rz * sin(phi)
        return asin(up / range) * 180.0 / PI
    }
}
