// Stand-in for the Mapbox Maps style extension (not served here): only the members this app calls.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.bindgen.Value
import com.mapbox.maps.extension.style.layers.Layer

interface LineLayerDsl {
    fun lineColor(lineColor: Int): LineLayer
    fun lineWidth(lineWidth: Double): LineLayer
    fun lineOpacity(lineOpacity: Double): LineLayer
}

class LineLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId), LineLayerDsl {
    override val type: String = "line"

    val lineOpacity: Double? get() = doubleProperty("line-opacity")

    override fun lineColor(lineColor: Int): LineLayer = apply { setProperty("line-color", Value(colorToRgba(lineColor))) }
    override fun lineWidth(lineWidth: Double): LineLayer = apply { setProperty("line-width", Value(lineWidth)) }
    override fun lineOpacity(lineOpacity: Double): LineLayer = apply { setProperty("line-opacity", Value(lineOpacity)) }
}

fun lineLayer(layerId: String, sourceId: String, block: LineLayerDsl.() -> Unit): LineLayer =
    LineLayer(layerId, sourceId).apply(block)

/** An ARGB colour int as a style colour string, e.g. 0x80FF0000 is "rgba(255, 0, 0, 0.5)". */
internal fun colorToRgba(color: Int): String {
    val alpha = ((color ushr 24) and 0xFF) / 255.0
    return "rgba(${(color shr 16) and 0xFF}, ${(color shr 8) and 0xFF}, ${color and 0xFF}, " +
        "${Math.round(alpha * 1000) / 1000.0})"
}
