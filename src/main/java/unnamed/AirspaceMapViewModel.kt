/*
 * Holds the airspace map screen's UI state in a single state flow that is exposed read-only. At
 * construction, four coroutines copy repository streams into it: tiles with their timestamp, the
 * layer flag, the cache update time and the saved settings. User actions update the state right
 * away, then save the new value in a coroutine. Each status update sorts the point into a category
 * and starts a reverse geocode, and only the newest lookup may set the display name.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import com.mapbox.geojson.Point
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AirspaceMapViewModel(
    private val appRepo: AppSessionRepository,
    private val airspaceDataRepository: AsyncSource,
    private val suitableAirspaceTileSessionCoordinator: TileSessionCoordinator,
    private val suitableAirspaceTileCacheController: GenerationSource,
    private val preferenceRepository: PreferenceRepository,
    private val locationGeocoder: LocationGeocoder,
) : BaseViewModel() {

    @Volatile
    var location: Point? = null

    private val state = MutableStateFlow(AirspaceUiState())
    /**
     * The coordinates of the newest geocode request, or null once a result for them has been
     * applied.
     */
    private var lastCoordinates: Pair<Double, Double>? = null


    private var pendingCoordinates: Pair<Double, Double> = 0.0 to 0.0

    init {
        viewModelScope.launch {
            // Combines the two streams so that tiles and their timestamp always arrive in state as
            // one pair.
            combine(
                airspaceDataRepository.getReader(),
                airspaceDataRepository.getWriter()
            ) { tiles, timestamp ->
                tiles to timestamp
            }.collect { (tiles, timestamp) ->
                state.update { it.copy(tiles = tiles, tilesTimestamp = timestamp) }
            }
        }
        viewModelScope.launch {
            suitableAirspaceTileSessionCoordinator.observeLayerEnabled().collect { enabled ->
                state.update { it.copy(layerEnabled = enabled) }
            }
        }
        viewModelScope.launch {
            suitableAirspaceTileCacheController.observeUpdatedAt().collect { updatedAt ->
                state.update { it.copy(updatedAt = updatedAt) }
            }
        }
        viewModelScope.launch {
            preferenceRepository.observeSettings().collect { settings ->
                state.update { current ->
                    val areaType = settings.areaTypeName()?.let(AirspaceType::fromString) ?: current.areaType
                    current.copy(
                        areaType = areaType,
                        freeFlyEnabled = settings.isFreeFlyEnabled(),
                        noFlyEnabled = settings.isNoFlyEnabled(),
                    )
                }
            }
        }
    }

    // Prefers "area + place name"; otherwise falls back to the first non-blank area field.
    private fun buildDisplayName(result: GeocodeResult): String {
        // The place name is used when it is non-blank, otherwise the building name; for example,
        // null and "B" give "B".
        val neighborhood = listOf(result.placeName(), result.buildingName()).firstOrNull { !it.isNullOrBlank() }

        val district = result.township()
            ?: result.district()
            ?: result.city()


        // Joins the non-null parts with a space; for example, "T" and "B" give "T B", and two
        // nulls give "", which falls through to the fallback list.
        val district_neighborhood = listOfNotNull(district, neighborhood).joinToString(" ")

        if (district_neighborhood.isNotBlank()) return district_neighborhood
        return listOf(
            result.city(),
            result.district(),
            result.province(),
            result.country()
        ).firstOrNull { !it.isNullOrBlank() }
            ?: "未识别的地点"
    }

    val uiState: StateFlow<AirspaceUiState> = state.asStateFlow()
    val appStateFlow = appRepo.sessionFlow

    fun updateAreaType(type: AirspaceType) {
        state.update { it.copy(areaType = type) }
        viewModelScope.launch {
            preferenceRepository.saveAreaType(type.name)
        }
    }

    fun updateAirspaceStatus(
        latitude: Double,
        longitude: Double,
        altitude: Double,
        isNoFlyArea: Boolean,
        isFlyArea: Boolean
    ) {
        // No-fly wins when both flags are true, and ShouldApply is chosen only when both are
        // false.
        val newStatus = when {
            isNoFlyArea -> AirspaceStatus.NoFly
            isFlyArea -> AirspaceStatus.FreeFly
            else -> AirspaceStatus.ShouldApply
        }
        state.update {
            it.copy(
                airspaceStatus = it.airspaceStatus.copy(
                    latitude = latitude,
                    longitude = longitude,
                    status = newStatus
                )
            )
        }
        reverseGeocode(latitude, longitude)
    }

    fun reverseGeocode(latitude: Double, longitude: Double) {
        // Only the most recent request may update the display name.
        val coordinates = latitude to longitude
        lastCoordinates = coordinates
        viewModelScope.launch {
            val result = locationGeocoder.geocode(latitude, longitude)
            val displayName = result?.let(::buildDisplayName) ?: "未识别的地点"
            // A lookup that finishes after a newer request has replaced lastCoordinates is
            // dropped. Clearing the pair afterwards stops any other finished lookup from matching
            // it.
            if (lastCoordinates == coordinates) {
                state.update { it.copy(displayName = displayName) }
                lastCoordinates = null
            }
        }
    }
    fun setNoFlyEnabled(enabled: Boolean) {
        state.update { it.copy(noFlyEnabled = enabled) }
        viewModelScope.launch {
            preferenceRepository.saveNoFlyEnabled(enabled)
        }
    }
    fun setFreeFlyEnabled(enabled: Boolean) {
        state.update { it.copy(freeFlyEnabled = enabled) }
        viewModelScope.launch {
            preferenceRepository.saveFreeFlyEnabled(enabled)
        }
    }
    fun setLayerEnabled(enabled: Boolean) {
        // Only writes the stored flag and does not touch state; layerEnabled changes when the
        // coordinator's observed flow emits.
        appRepo.setStoredFlag(enabled)
    }
    companion object {
        private val TAG = AirspaceMapViewModel::class.java.simpleName
    }
}
