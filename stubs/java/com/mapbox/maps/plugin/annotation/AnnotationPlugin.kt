// Stand-in for the Mapbox Maps SDK annotation plugin (not served here): only the members this app
// calls. The plugin keeps the annotation managers made from it; nothing is drawn.
package com.mapbox.maps.plugin.annotation

import com.mapbox.maps.MapView

/** Where a manager's annotations go in the style; null ids get generated ones. */
data class AnnotationConfig @JvmOverloads constructor(
    val belowLayerId: String? = null,
    val layerId: String? = null,
    val sourceId: String? = null,
)

class AnnotationPlugin internal constructor(internal val mapView: MapView) {
    internal val managers = mutableListOf<Any>()
}

val MapView.annotations: AnnotationPlugin
    get() = getPlugin("MAPBOX_ANNOTATION_PLUGIN_ID")!!
