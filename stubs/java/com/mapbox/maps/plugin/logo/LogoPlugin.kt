// Stand-in for the Mapbox Maps SDK logo plugin (not served here): the app looks it up by id
// through MapView.getPlugin. The setting is kept; no logo is drawn.
package com.mapbox.maps.plugin.logo

class LogoPlugin internal constructor() {
    var enabled: Boolean = true
}
