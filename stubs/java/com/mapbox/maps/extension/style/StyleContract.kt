// Stand-in for the Mapbox Maps style extension (not served here): only the members this app calls.
package com.mapbox.maps.extension.style

import com.mapbox.maps.LayerPosition
import com.mapbox.maps.MapboxStyleManager

interface StyleContract {
    /** A whole style: its URI plus the sources and layers to add once it has loaded. */
    interface StyleExtension {
        val style: String
        val sources: List<StyleSourceExtension>
        val layers: List<Pair<StyleLayerExtension, LayerPosition?>>
    }

    fun interface StyleSourceExtension {
        fun bindTo(delegate: MapboxStyleManager)
    }

    fun interface StyleLayerExtension {
        fun bindTo(delegate: MapboxStyleManager, position: LayerPosition?)
    }
}
