package unnamed

import uk.me.g4dpz.satellite.GroundStationPosition
import uk.me.g4dpz.satellite.SatelliteFactory
import uk.me.g4dpz.satellite.TLE
import java.util.Date

/**
 * Counts the satellites of one navigation system that stand above an elevation mask at a place and
 * time. Each TLE set is propagated with SGP4/SDP4 (predict4java) and seen from the observer.
 */
object SatelliteCalculator {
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
    ): Int {
        val observer = GroundStationPosition(latitude, longitude, height)
        val time = Date(timestamp)
        return parse(tleText).count {
            Math.toDegrees(SatelliteFactory.createSatellite(it).getPosition(observer, time).elevation) >= elevationMask
        }
    }

    fun parse(tleText: String): List<TLE> {
        val lines = tleText.lines().map { it.trimEnd() }.filter { it.isNotBlank() }
        val result = mutableListOf<TLE>()
        var i = 0
        while (i < lines.size - 1) {
            val line1 = lines[i]
            val line2 = lines[i + 1]
            if (line1.startsWith("1 ") && line2.startsWith("2 ")) {
                val name = lines.getOrNull(i - 1)?.takeUnless { it.startsWith("2 ") } ?: line1.substring(2, 7)
                runCatching { TLE(arrayOf(name.trim(), line1, line2)) }.getOrNull()?.let { result.add(it) }
                i += 2
            } else {
                i++
            }
        }
        return result
    }
}
