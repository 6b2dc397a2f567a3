package scanner

import android.graphics.Color
import com.mapbox.maps.extension.style.StyleExtensionImpl
import com.mapbox.maps.extension.style.layers.generated.LineLayerDsl
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource

/**
 * The scanner screen's configuration blocks that need no fragment: 0 to 2 are the drone list's
 * default item handlers (they do nothing), 3 styles the fly path line layer, 4 to 6 are the symbol
 * layers' blocks (the layers keep their default look), and 7 adds the sources those layers draw from
 * to the map style.
 */
class ConfigBlock(private val index: Int) : (Any?) -> Unit {
    override fun invoke(receiver: Any?) {
        when (index) {
            3 -> {
                val layer = receiver as LineLayerDsl
                layer.lineColor(Color.parseColor("#FF2D8CFF"))
                layer.lineWidth(3.0)
            }
            7 -> with(receiver as StyleExtensionImpl.Builder) {
                +geoJsonSource("source-id-fly-path")
                +geoJsonSource("source-id-drone-location")
                +geoJsonSource("source-id-fly-path-start-point")
                +geoJsonSource("operatorLocationPointSourceId")
            }
            else -> Unit
        }
    }
}
