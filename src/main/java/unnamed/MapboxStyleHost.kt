/*
 * Adapts one MapboxMap to IndoorManagerProvider. Most host properties are the same map instance
 * seen through different interfaces, while overlayHost is the map controller and indoorManager is
 * the map's indoor manager. mapDelegate is built lazily on first access from the map, telemetry
 * and geofencing consent, and loadStyle forwards the style callback to getStyle.
 */
package unnamed

import com.mapbox.maps.IndoorManager
import com.mapbox.maps.MapController
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.MapboxStyleManager
import com.mapbox.maps.Style
import com.mapbox.maps.geofencing.MapGeofencingConsent
import com.mapbox.maps.module.MapTelemetry

class MapboxStyleHost(
    val mapboxMap: MapboxMap,
    private val mapController: MapController,
    mapTelemetry: MapTelemetry,
    geofencingConsent: MapGeofencingConsent
) : IndoorManagerProvider {

    override val mapSurface: AnimationSpec = mapboxMap
    override val cameraController: CameraController = mapboxMap
    override val renderHost: RenderHost = mapboxMap
    override val gestureHost: GestureHost = mapboxMap
    override val locationHost: LocationHost = mapboxMap
    val sourceHost: SourceHost = mapboxMap
    override val styleManager: MapboxStyleManager = mapboxMap
    override val featureHost: FeatureHost = mapboxMap
    override val indoorManager: IndoorManager = mapboxMap.indoor

    /**
     * Created once on first read, so the telemetry and consent objects are only used if something
     * asks for the delegate.
     */
    override val mapDelegate: MapDelegate by lazy {
        MapDelegateFactory(mapboxMap, mapTelemetry, geofencingConsent)
    }

    override val overlayHost: OverlayHost
        get() = mapController

    override fun loadStyle(callback: (Style) -> Unit) {
        mapboxMap.getStyle { style -> callback.invoke(style) }
    }
}
