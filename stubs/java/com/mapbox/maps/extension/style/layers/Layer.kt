// Stand-in for the Mapbox Maps style extension (not served here): the base the layer builders share.
package com.mapbox.maps.extension.style.layers

import com.mapbox.bindgen.Value
import com.mapbox.maps.LayerPosition
import com.mapbox.maps.MapboxStyleManager
import com.mapbox.maps.extension.style.StyleContract

abstract class Layer(val layerId: String, val sourceId: String) : StyleContract.StyleLayerExtension {
    protected abstract val type: String

    /** Layout and paint properties by their style-spec names. */
    protected val properties = LinkedHashMap<String, Value>()

    override fun bindTo(delegate: MapboxStyleManager, position: LayerPosition?) {
        val parameters = HashMap<String, Value>(properties)
        parameters["id"] = Value(layerId)
        parameters["type"] = Value(type)
        parameters["source"] = Value(sourceId)
        val result = delegate.addStyleLayer(Value(parameters), position)
        result.error?.let { throw IllegalStateException("Add layer failed: $it") }
    }
}
