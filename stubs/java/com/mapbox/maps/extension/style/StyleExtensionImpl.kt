// Stand-in for the Mapbox Maps style extension (not served here): only the members this app calls.
package com.mapbox.maps.extension.style

import com.mapbox.maps.LayerPosition

class StyleExtensionImpl private constructor(builder: Builder) : StyleContract.StyleExtension {
    override val style: String = builder.style
    override val sources: List<StyleContract.StyleSourceExtension> = builder.sources.toList()
    override val layers: List<Pair<StyleContract.StyleLayerExtension, LayerPosition?>> = builder.layers.toList()

    class Builder(val style: String) {
        internal val sources = mutableListOf<StyleContract.StyleSourceExtension>()
        internal val layers = mutableListOf<Pair<StyleContract.StyleLayerExtension, LayerPosition?>>()

        operator fun StyleContract.StyleSourceExtension.unaryPlus() {
            sources.add(this)
        }

        operator fun StyleContract.StyleLayerExtension.unaryPlus() {
            layers.add(this to null)
        }

        fun build(): StyleExtensionImpl = StyleExtensionImpl(this)
    }
}

/** Describes a style: its URI, then `+source` and `+layer` lines in the block. */
fun style(styleUri: String, block: StyleExtensionImpl.Builder.() -> Unit): StyleContract.StyleExtension =
    StyleExtensionImpl.Builder(styleUri).apply(block).build()
