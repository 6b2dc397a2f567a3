// Stand-in for the Mapbox Maps SDK compass plugin (not served here): only the members this app
// calls. The setting is kept; no compass is drawn.
package com.mapbox.maps.plugin.compass

import com.mapbox.maps.MapView

class CompassPlugin internal constructor() {
    var enabled: Boolean = true
    var marginTop: Float = 0f
    var marginBottom: Float = 0f
}

val MapView.compass: CompassPlugin
    get() = getPlugin("MAPBOX_COMPASS_PLUGIN_ID")!!
