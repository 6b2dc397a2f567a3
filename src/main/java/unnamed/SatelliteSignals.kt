package unnamed

/** Visible satellites per navigation system at the selected place and time. */
data class SatelliteSignals(
    val gpsCount: Int = 0,
    val beidouCount: Int = 0,
    val glonassCount: Int = 0,
    val galileoCount: Int = 0,
)
