// Stand-in for the Mapbox Maps style extension (not served here): only the members this app calls.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.bindgen.Value
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer

interface SymbolLayerDsl {
    fun textField(textField: Expression): SymbolLayer
    fun textSize(textSize: Double): SymbolLayer
    fun textColor(textColor: String): SymbolLayer
    fun textHaloWidth(textHaloWidth: Double): SymbolLayer
}

class SymbolLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId), SymbolLayerDsl {
    override val type: String = "symbol"

    /**
     * Unlike the Mapbox layer, these setters only fill the local map, so after bindTo no change
     * reaches the style.
     */
    override fun textField(textField: Expression): SymbolLayer = apply { properties["text-field"] = textField }
    override fun textSize(textSize: Double): SymbolLayer = apply { properties["text-size"] = Value(textSize) }
    override fun textColor(textColor: String): SymbolLayer = apply { properties["text-color"] = Value(textColor) }
    override fun textHaloWidth(textHaloWidth: Double): SymbolLayer = apply { properties["text-halo-width"] = Value(textHaloWidth) }
}

fun symbolLayer(layerId: String, sourceId: String, block: SymbolLayerDsl.() -> Unit): SymbolLayer =
    SymbolLayer(layerId, sourceId).apply(block)
