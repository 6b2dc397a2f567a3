// Stand-in for the Mapbox Maps style extension (not served here): the values this app uses.
package com.mapbox.maps.extension.style.layers.properties.generated

enum class IconAnchor { CENTER, BOTTOM }
