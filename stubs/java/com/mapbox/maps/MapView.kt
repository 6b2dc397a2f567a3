// Stand-in for the Mapbox Maps SDK (not served here): only the members this app calls. MapView is
// a plain FrameLayout that draws no map; it owns the MapboxMap and the plugins, turns a tap into a
// map click at the tapped coordinate, and snapshots whatever the view itself draws.
package com.mapbox.maps

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.mapbox.maps.plugin.annotation.AnnotationPlugin
import com.mapbox.maps.plugin.attribution.AttributionPlugin
import com.mapbox.maps.plugin.compass.CompassPlugin
import com.mapbox.maps.plugin.gestures.GesturesPlugin
import com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin
import com.mapbox.maps.plugin.logo.LogoPlugin
import com.mapbox.maps.plugin.scalebar.ScaleBarPlugin
import kotlin.math.hypot

open class MapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    val mapboxMap: MapboxMap = MapboxMap(this)

    private val plugins: Map<String, Any> = mapOf(
        "MAPBOX_ANNOTATION_PLUGIN_ID" to AnnotationPlugin(this),
        "MAPBOX_ATTRIBUTION_PLUGIN_ID" to AttributionPlugin(),
        "MAPBOX_COMPASS_PLUGIN_ID" to CompassPlugin(),
        "MAPBOX_GESTURES_PLUGIN_ID" to GesturesPlugin(),
        "MAPBOX_LOCATION_COMPONENT_PLUGIN_ID" to LocationComponentPlugin(context),
        "MAPBOX_LOGO_PLUGIN_ID" to LogoPlugin(),
        "MAPBOX_SCALEBAR_PLUGIN_ID" to ScaleBarPlugin(),
    )

    private val mainHandler = Handler(Looper.getMainLooper())
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f

    /** The plugin installed under the id, or null. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getPlugin(id: String): T? = plugins[id] as T?

    /** Delivers, on the main thread, a bitmap of the view as drawn now; null while it has no size. */
    fun snapshot(listener: OnSnapshotReady) {
        mainHandler.post {
            val bitmap = if (width > 0 && height > 0) {
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }
            } else {
                null
            }
            listener.onSnapshotReady(bitmap)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_UP -> if (hypot(event.x - downX, event.y - downY) <= touchSlop) {
                performClick()
                val point = mapboxMap.coordinateForPixel(ScreenCoordinate(event.x.toDouble(), event.y.toDouble()))
                getPlugin<GesturesPlugin>("MAPBOX_GESTURES_PLUGIN_ID")?.dispatchMapClick(point)
            }
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    fun interface OnSnapshotReady {
        fun onSnapshotReady(bitmap: Bitmap?)
    }
}
