// Stand-in for the Mapbox Maps style extension (not served here): the base the layer builders share.
package com.mapbox.maps.extension.style.layers

import com.mapbox.bindgen.Value
import com.mapbox.maps.LayerPosition
import com.mapbox.maps.MapboxStyleManager
import com.mapbox.maps.extension.style.StyleContract
import com.mapbox.maps.extension.style.layers.generated.FillLayer
import com.mapbox.maps.extension.style.layers.generated.LineLayer

abstract class Layer(val layerId: String, val sourceId: String) : StyleContract.StyleLayerExtension {
    protected abstract val type: String

    /** Layout and paint properties by their style-spec names. */
    protected val properties = LinkedHashMap<String, Value>()

    /** The style the layer was added to or read from; later property changes go there too. */
    internal var delegate: MapboxStyleManager? = null

    override fun bindTo(delegate: MapboxStyleManager, position: LayerPosition?) {
        val parameters = HashMap<String, Value>(properties)
        parameters["id"] = Value(layerId)
        parameters["type"] = Value(type)
        parameters["source"] = Value(sourceId)
        val result = delegate.addStyleLayer(Value(parameters), position)
        result.error?.let { throw IllegalStateException("Add layer failed: $it") }
        this.delegate = delegate
    }

    protected fun setProperty(name: String, value: Value) {
        properties[name] = value
        delegate?.setStyleLayerProperty(layerId, name, value)
    }

    protected fun doubleProperty(name: String): Double? = (properties[name]?.contents as? Number)?.toDouble()

    internal fun putProperties(values: Map<String, Value>) {
        properties.putAll(values - setOf("id", "type", "source"))
    }
}

/** The layer with the id in the style, as a fill or line layer, or null (other types too). */
fun MapboxStyleManager.getLayer(layerId: String): Layer? {
    @Suppress("UNCHECKED_CAST")
    val values = getStyleLayerProperties(layerId).value?.contents as? Map<String, Value> ?: return null
    val source = values["source"]?.contents as? String ?: ""
    val layer = when (values["type"]?.contents) {
        "fill" -> FillLayer(layerId, source)
        "line" -> LineLayer(layerId, source)
        else -> return null
    }
    layer.putProperties(values)
    layer.delegate = this
    return layer
}
