// Stand-in for the Mapbox Maps SDK (not served here): map events and the callbacks that receive them.
package com.mapbox.maps

import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.Value
import com.mapbox.geojson.Feature

/** The map has finished drawing and nothing is moving. */
class MapIdle(val timestamp: Long)

/** The first style has loaded and the map has drawn it. */
class MapLoaded(val timestamp: Long)

fun interface MapIdleCallback {
    fun run(mapIdle: MapIdle)
}

fun interface MapLoadedCallback {
    fun run(mapLoaded: MapLoaded)
}

class RenderedQueryGeometry(val screenCoordinate: ScreenCoordinate)

class RenderedQueryOptions(val layerIds: List<String>?, val filter: Value?)

class QueriedFeature(val feature: Feature, val source: String, val sourceLayer: String?, val state: Value)

class QueriedRenderedFeature(val queriedFeature: QueriedFeature, val layers: List<String?>)

fun interface QueryRenderedFeaturesCallback {
    fun run(features: Expected<String, List<QueriedRenderedFeature>>)
}
