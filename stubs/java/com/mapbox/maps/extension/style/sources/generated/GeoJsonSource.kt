// Stand-in for the Mapbox Maps style extension (not served here): only the members this app calls.
package com.mapbox.maps.extension.style.sources.generated

import com.mapbox.bindgen.Value
import com.mapbox.maps.MapboxStyleManager
import com.mapbox.maps.extension.style.StyleContract

class GeoJsonSource private constructor(val sourceId: String, private val data: String?) :
    StyleContract.StyleSourceExtension {

    override fun bindTo(delegate: MapboxStyleManager) {
        val properties = hashMapOf("type" to Value("geojson"))
        data?.let { properties["data"] = Value(it) }
        val result = delegate.addStyleSource(sourceId, Value(properties))
        result.error?.let { throw IllegalStateException("Add source failed: $it") }
    }

    class Builder(val sourceId: String) {
        private var dataValue: String? = null

        /** A GeoJSON string or a URL of one, e.g. "asset://zones.geojson". */
        fun data(value: String): Builder = apply { dataValue = value }

        fun build(): GeoJsonSource = GeoJsonSource(sourceId, dataValue)
    }
}

fun geoJsonSource(id: String, block: GeoJsonSource.Builder.() -> Unit = {}): GeoJsonSource =
    GeoJsonSource.Builder(id).apply(block).build()
