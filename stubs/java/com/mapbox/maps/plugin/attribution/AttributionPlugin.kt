// Stand-in for the Mapbox Maps SDK attribution plugin (not served here): the app looks it up by
// id through MapView.getPlugin. The setting is kept; no attribution is drawn.
package com.mapbox.maps.plugin.attribution

class AttributionPlugin internal constructor() {
    var enabled: Boolean = true
}
