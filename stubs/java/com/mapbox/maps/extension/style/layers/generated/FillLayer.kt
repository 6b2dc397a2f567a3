// Stand-in for the Mapbox Maps style extension (not served here): only the members this app calls.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.bindgen.Value
import com.mapbox.maps.extension.style.layers.Layer

interface FillLayerDsl {
    fun fillColor(fillColor: Int): FillLayer
    fun fillOpacity(fillOpacity: Double): FillLayer
}

class FillLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId), FillLayerDsl {
    override val type: String = "fill"

    val fillOpacity: Double? get() = doubleProperty("fill-opacity")

    /**
     * This stub stores the colour as an rgba string, where Mapbox stores an rgba expression.
     */
    override fun fillColor(fillColor: Int): FillLayer = apply { setProperty("fill-color", Value(colorToRgba(fillColor))) }
    override fun fillOpacity(fillOpacity: Double): FillLayer = apply { setProperty("fill-opacity", Value(fillOpacity)) }
}

fun fillLayer(layerId: String, sourceId: String, block: FillLayerDsl.() -> Unit): FillLayer =
    FillLayer(layerId, sourceId).apply(block)
