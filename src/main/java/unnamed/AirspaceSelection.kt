package unnamed

import java.time.LocalDate

/**
 * The map point the user picked, its airspace status and the day it is shown for.
 */
data class AirspaceSelection(
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val status: AirspaceStatus = AirspaceStatus.ShouldApply,
    val date: LocalDate = LocalDate.now(),
)
