/*
 * Holds the fly-zone screen's UI state, starting from a fixed FlyZoneUiState with the Outdoors
 * style, several restriction flags, a default flight summary dated today, empty lists and zoom
 * 10.0. The state is wrapped in state, and stateFlow is built from it. setStyle replaces only the
 * map style of whatever state is current. visibleBounds and lastPoint are @Volatile, so writes
 * from one thread are seen by reads on others.
 */
package com.welvefen.safesky.feature.flyzone

import androidx.lifecycle.ViewModel
import com.mapbox.geojson.Point
import flyzone.AuthorizationStatus
import flyzone.FlightSummary
import flyzone.FlyZoneUiState
import flyzone.MapStyle
import flyzone.RegistrationStatus
import flyzone.VisibleBounds
import flyzone.WarningLevel
import java.time.LocalDate
import q6.O_2
import q6.U_2
import repository.AppRepository

class FlyZoneViewModel (
val appRepo: AppRepository
) : ViewModel() {

    val state: q6.e0_2 =
        U_2.c(
            FlyZoneUiState(
                mapStyle = MapStyle.Outdoors,
                isAirportRestrict = true,
                isSpecialFlightArea = true,
                isRiverRestrict = true,
                isAirRestrict = false,
                top5 = FlightSummary(
                    AuthorizationStatus.ShouldApply,
                    WarningLevel.Caution,
                    RegistrationStatus.NotCertified,
                    120,
                    false,
                    false,
                    false,
                    false,
                    LocalDate.now(),
                    15
                ),
                uavList = emptyList(),
                flySpotList = emptyList(),
                mapZoom = 10.0
            )
        )
    val stateFlow = O_2(state)

    @Volatile var visibleBounds = VisibleBounds(0.0, 0.0, 0.0, 0.0, 0.0)
    val cache = HashMap<Any, Any>()
    @Volatile var lastPoint: Point? = null

    init {
        Pair(0.0, 0.0)
    }

    fun setStyle(style: MapStyle) {
        // Retry until the state is swapped without a concurrent change
        var current: Any?
        do {
            // Each pass re-reads the current value through i() and builds a copy that differs only
            // in mapStyle. The loop ends once h returns true for that pair. The cast throws if i()
            // yields anything other than a FlyZoneUiState.
            current = state.i()
        } while (!state.h(current, (current as FlyZoneUiState).copy(mapStyle = style)))
    }
}
