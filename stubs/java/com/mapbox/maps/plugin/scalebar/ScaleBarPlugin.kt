// Stand-in for the Mapbox Maps SDK scale bar plugin (not served here): only the members this app
// calls. The setting is kept; no scale bar is drawn.
package com.mapbox.maps.plugin.scalebar

import com.mapbox.maps.MapView

class ScaleBarPlugin internal constructor() {
    var enabled: Boolean = true
}

val MapView.scalebar: ScaleBarPlugin
    get() = getPlugin("MAPBOX_SCALEBAR_PLUGIN_ID")!!
