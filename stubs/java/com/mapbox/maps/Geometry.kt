// Stand-in for the Mapbox Maps SDK (not served here): the small value types this app uses.
package com.mapbox.maps

import com.mapbox.geojson.Point

data class EdgeInsets(val top: Double, val left: Double, val bottom: Double, val right: Double)

data class ScreenCoordinate(val x: Double, val y: Double)

/** A position in Web Mercator space, 0..1 across the world on each axis. */
data class MercatorCoordinate(val x: Double, val y: Double)

data class Size(val width: Float, val height: Float)

data class CoordinateBounds(val southwest: Point, val northeast: Point)

/** A layer's place among the others: above one, below one, or at an index. */
data class LayerPosition(val above: String?, val below: String?, val at: Int?)

data class StyleObjectInfo(val id: String, val type: String)

class CameraBoundsOptions private constructor(val minZoom: Double?, val maxZoom: Double?) {
    override fun toString(): String = "CameraBoundsOptions(minZoom=$minZoom, maxZoom=$maxZoom)"

    class Builder {
        private var minZoom: Double? = null
        private var maxZoom: Double? = null

        fun minZoom(minZoom: Double?): Builder = apply { this.minZoom = minZoom }
        fun maxZoom(maxZoom: Double?): Builder = apply { this.maxZoom = maxZoom }

        fun build(): CameraBoundsOptions = CameraBoundsOptions(minZoom, maxZoom)
    }
}
