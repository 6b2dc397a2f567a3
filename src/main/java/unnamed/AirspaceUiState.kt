/*
 * Immutable airspace screen state whose defaults give an empty state with the layer switched off.
 */
package unnamed

import com.welvefen.safesky.core.model.AirspaceDataSet
import java.io.File

/**
 * The two getters are aliases: airspaceType returns areaType and selection returns airspaceStatus,
 * so setting the original fields is enough.
 */
data class AirspaceUiState(
    val tiles: Map<AirspaceDataSet, File> = emptyMap(),
    val tilesTimestamp: Long = 0L,
    val layerEnabled: Boolean = false,
    val updatedAt: Long? = null,
    val areaType: AirspaceType = AirspaceType.Light,
    val freeFlyEnabled: Boolean = true,
    val noFlyEnabled: Boolean = true,
    val airspaceStatus: AirspaceSelection = AirspaceSelection(),
    val displayName: String = "",
) {
    /** The layer sheet's name for [areaType]. */
    val airspaceType: AirspaceType get() = areaType

    /** The detail sheet's name for [airspaceStatus]. */
    val selection: AirspaceSelection get() = airspaceStatus
}
