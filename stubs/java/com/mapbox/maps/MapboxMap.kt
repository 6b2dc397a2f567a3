// Stand-in for the Mapbox Maps SDK (not served here): only the members this app calls. It keeps
// the camera, the camera bounds and the loaded style, and answers projection questions with
// flat Web Mercator maths over the MapView's size (pitch is not modelled). It draws nothing: the
// map reports idle on the main thread after each change; a query searches the GeoJSON of fill layers.
package com.mapbox.maps

import android.os.Handler
import android.os.Looper
import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.ExpectedFactory
import com.mapbox.bindgen.None
import com.mapbox.common.Cancelable
import com.mapbox.bindgen.Value
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Geometry
import com.mapbox.geojson.MultiPolygon
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import com.mapbox.maps.extension.style.StyleContract
import com.mapbox.maps.plugin.gestures.GesturesPlugin
import com.mapbox.maps.plugin.gestures.gestures
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.tan

class MapboxMap internal constructor(private val mapView: MapView) : MapboxStyleManager(StyleState("")) {

    private val handler = Handler(Looper.getMainLooper())
    private val idleCallbacks = CopyOnWriteArrayList<MapIdleCallback>()
    private val loadedCallbacks = CopyOnWriteArrayList<MapLoadedCallback>()
    private val styleCallbacks = ArrayList<Style.OnStyleLoaded>()
    private var loadedStyle: Style? = null
    private var mapLoaded = false
    private var idlePending = false
    private var minZoom = DEFAULT_MIN_ZOOM
    private var maxZoom = DEFAULT_MAX_ZOOM

    var cameraState: CameraState = CameraState(
        Point.fromLngLat(0.0, 0.0), EdgeInsets(0.0, 0.0, 0.0, 0.0), 0.0, 0.0, 0.0
    )
        private set

    val indoor: IndoorManager = IndoorManager()

    /** The loaded style, or null while none has finished loading. */
    @get:JvmName("getStyleProperty")
    val style: Style?
        get() = loadedStyle

    fun getStyle(): Style? = loadedStyle

    /** Calls back with the style once it is loaded, at once if it already is. */
    fun getStyle(onStyleLoaded: Style.OnStyleLoaded) {
        val style = loadedStyle
        if (style != null) onStyleLoaded.onStyleLoaded(style) else styleCallbacks.add(onStyleLoaded)
    }

    /**
     * Replaces the style with the extension's URI, sources and layers. Loading finishes on the
     * main thread after this returns; a later loadStyle supersedes one still loading.
     */
    fun loadStyle(styleExtension: StyleContract.StyleExtension, onStyleLoaded: Style.OnStyleLoaded? = null) {
        val newState = StyleState(styleExtension.style)
        state = newState
        loadedStyle = null
        handler.post {
            if (state !== newState) return@post
            val style = Style(newState)
            styleExtension.sources.forEach { it.bindTo(style) }
            styleExtension.layers.forEach { (layer, position) -> layer.bindTo(style, position) }
            newState.loaded = true
            loadedStyle = style
            onStyleLoaded?.onStyleLoaded(style)
            val waiting = ArrayList(styleCallbacks)
            styleCallbacks.clear()
            waiting.forEach { it.onStyleLoaded(style) }
            if (!mapLoaded) {
                mapLoaded = true
                val event = MapLoaded(System.currentTimeMillis())
                loadedCallbacks.forEach { it.run(event) }
            }
            requestRender()
        }
    }

    fun setCamera(cameraOptions: CameraOptions) {
        val current = cameraState
        cameraState = CameraState(
            cameraOptions.center ?: current.center,
            cameraOptions.padding ?: current.padding,
            (cameraOptions.zoom ?: current.zoom).clampTo(minZoom, maxZoom),
            cameraOptions.bearing ?: current.bearing,
            cameraOptions.pitch ?: current.pitch,
        )
        requestRender()
    }

    /** Limits the zoom range; the current zoom is pulled into it. */
    fun setBounds(options: CameraBoundsOptions): Expected<String, None> {
        val newMin = options.minZoom ?: DEFAULT_MIN_ZOOM
        val newMax = options.maxZoom ?: DEFAULT_MAX_ZOOM
        if (newMin > newMax) return ExpectedFactory.createError("minZoom must not exceed maxZoom")
        minZoom = newMin
        maxZoom = newMax
        setCamera(CameraOptions.Builder().zoom(cameraState.zoom).build())
        return ExpectedFactory.createNone()
    }

    fun subscribeMapIdle(mapIdleCallback: MapIdleCallback): Cancelable {
        idleCallbacks.add(mapIdleCallback)
        return Cancelable { idleCallbacks.remove(mapIdleCallback) }
    }

    fun subscribeMapLoaded(mapLoadedCallback: MapLoadedCallback): Cancelable {
        loadedCallbacks.add(mapLoadedCallback)
        return Cancelable { loadedCallbacks.remove(mapLoadedCallback) }
    }

    fun pixelForCoordinate(coordinate: Point): ScreenCoordinate {
        val camera = cameraState
        val scale = worldSize(camera.zoom)
        val (cx, cy) = viewportCenter(camera.padding)
        val dx = (lngToX(coordinate.longitude()) - lngToX(camera.center.longitude())) * scale
        val dy = (latToY(coordinate.latitude()) - latToY(camera.center.latitude())) * scale
        val b = Math.toRadians(camera.bearing)
        return ScreenCoordinate(cx + dx * cos(b) + dy * sin(b), cy - dx * sin(b) + dy * cos(b))
    }

    internal fun coordinateForPixel(pixel: ScreenCoordinate): Point = coordinateForPixel(pixel, cameraState)

    fun coordinateBoundsForCamera(camera: CameraOptions): CoordinateBounds {
        val current = cameraState
        val state = CameraState(
            camera.center ?: current.center,
            camera.padding ?: current.padding,
            camera.zoom ?: current.zoom,
            camera.bearing ?: current.bearing,
            camera.pitch ?: current.pitch,
        )
        val w = mapView.width.toDouble()
        val h = mapView.height.toDouble()
        val corners = listOf(
            ScreenCoordinate(0.0, 0.0), ScreenCoordinate(w, 0.0),
            ScreenCoordinate(0.0, h), ScreenCoordinate(w, h),
        ).map { coordinateForPixel(it, state) }
        return CoordinateBounds(
            Point.fromLngLat(corners.minOf { it.longitude() }, corners.minOf { it.latitude() }),
            Point.fromLngLat(corners.maxOf { it.longitude() }, corners.maxOf { it.latitude() }),
        )
    }

    /**
     * The camera that shows all coordinates inside the padding, at no more than maxZoom. Without
     * coordinates the result is empty; on a map with no room left inside the padding the zoom is 0.
     */
    fun cameraForCoordinates(
        coordinates: List<Point>,
        camera: CameraOptions,
        coordinatesPadding: EdgeInsets?,
        maxZoom: Double?,
        offset: ScreenCoordinate?,
    ): CameraOptions {
        if (coordinates.isEmpty()) return CameraOptions.Builder().build()
        val xs = coordinates.map { lngToX(it.longitude()) }
        val ys = coordinates.map { latToY(it.latitude()) }
        val minX = xs.min()
        val maxX = xs.max()
        val minY = ys.min()
        val maxY = ys.max()
        val padding = coordinatesPadding ?: EdgeInsets(0.0, 0.0, 0.0, 0.0)
        val width = mapView.width - padding.left - padding.right
        val height = mapView.height - padding.top - padding.bottom
        val zoomCap = min(maxZoom ?: this.maxZoom, this.maxZoom)
        val zoom = when {
            width <= 0 || height <= 0 -> 0.0
            maxX - minX <= 0.0 && maxY - minY <= 0.0 -> zoomCap
            else -> {
                val base = worldSize(0.0)
                val zx = if (maxX - minX > 0.0) log2(width / ((maxX - minX) * base)) else Double.MAX_VALUE
                val zy = if (maxY - minY > 0.0) log2(height / ((maxY - minY) * base)) else Double.MAX_VALUE
                min(zx, zy).clampTo(minZoom, zoomCap)
            }
        }
        // The box's middle sits at the middle of the padded area, moved by the offset.
        val scale = worldSize(zoom)
        val shiftX = (padding.left - padding.right) / 2 + (offset?.x ?: 0.0)
        val shiftY = (padding.top - padding.bottom) / 2 + (offset?.y ?: 0.0)
        val centerX = (minX + maxX) / 2 - shiftX / scale
        val centerY = (minY + maxY) / 2 - shiftY / scale
        return CameraOptions.Builder()
            .center(Point.fromLngLat(xToLng(centerX), yToLat(centerY)))
            .zoom(zoom)
            .bearing(camera.bearing ?: 0.0)
            .pitch(camera.pitch ?: 0.0)
            .padding(camera.padding)
            .build()
    }

    /**
     * The features under the pixel, top layer first: each fill layer (of [options]' layer ids, if
     * given) is searched over its GeoJSON source's (Multi)Polygons; only file:// data is read, and
     * line layers, filters and opacity are not considered. The answer comes after this returns.
     */
    fun queryRenderedFeatures(
        geometry: RenderedQueryGeometry,
        options: RenderedQueryOptions,
        callback: QueryRenderedFeaturesCallback,
    ): Cancelable {
        val point = coordinateForPixel(geometry.screenCoordinate)
        val task = Runnable {
            val found = ArrayList<QueriedRenderedFeature>()
            for (layer in state.layers.asReversed()) {
                val layerId = layer["id"]?.contents as? String ?: continue
                val sourceId = layer["source"]?.contents as? String ?: continue
                if (layer["type"]?.contents != "fill" || options.layerIds?.contains(layerId) == false) continue
                val data = (((state.sources[sourceId] as? Value)?.contents as? Map<*, *>)?.get("data") as? Value)?.contents
                val path = (data as? String)?.takeIf { it.startsWith("file://") }?.removePrefix("file://") ?: continue
                for (feature in FeatureCollection.fromJson(File(path).readText()).features().orEmpty()) {
                    if (contains(feature.geometry(), point)) {
                        found.add(QueriedRenderedFeature(QueriedFeature(feature, sourceId, null, Value(HashMap())), listOf(layerId)))
                    }
                }
            }
            callback.run(ExpectedFactory.createValue(found))
        }
        handler.post(task)
        return Cancelable { handler.removeCallbacks(task) }
    }

    fun gesturesPlugin(function: GesturesPlugin.() -> Any?): Any? = mapView.gestures.function()

    /** Something on the map changed; subscribers hear one idle event once the main thread is free. */
    internal fun requestRender() {
        if (idlePending) return
        idlePending = true
        handler.post {
            idlePending = false
            val event = MapIdle(System.currentTimeMillis())
            idleCallbacks.forEach { it.run(event) }
        }
    }

    private fun coordinateForPixel(pixel: ScreenCoordinate, camera: CameraState): Point {
        val scale = worldSize(camera.zoom)
        val (cx, cy) = viewportCenter(camera.padding)
        val sx = pixel.x - cx
        val sy = pixel.y - cy
        val b = Math.toRadians(camera.bearing)
        val dx = sx * cos(b) - sy * sin(b)
        val dy = sx * sin(b) + sy * cos(b)
        val x = lngToX(camera.center.longitude()) + dx / scale
        val y = (latToY(camera.center.latitude()) + dy / scale).coerceIn(0.0, 1.0)
        return Point.fromLngLat(wrapLongitude(xToLng(x)), yToLat(y))
    }

    private fun viewportCenter(padding: EdgeInsets): Pair<Double, Double> = Pair(
        (padding.left + mapView.width - padding.right) / 2,
        (padding.top + mapView.height - padding.bottom) / 2,
    )

    private fun worldSize(zoom: Double): Double =
        TILE_SIZE * 2.0.pow(zoom) * mapView.resources.displayMetrics.density

    private companion object {
        /** Even-odd ray casting over every ring, so holes are left out. */
        fun contains(geometry: Geometry?, point: Point): Boolean {
            val polygons = when (geometry) {
                is Polygon -> listOf(geometry.coordinates())
                is MultiPolygon -> geometry.coordinates()
                else -> return false
            }
            return polygons.any { rings ->
                rings.sumOf { ring ->
                    ring.indices.count { i ->
                        val a = ring[i]
                        val b = ring[(i + 1) % ring.size]
                        (a.latitude() > point.latitude()) != (b.latitude() > point.latitude()) &&
                            point.longitude() < a.longitude() + (point.latitude() - a.latitude()) *
                            (b.longitude() - a.longitude()) / (b.latitude() - a.latitude())
                    }
                } % 2 == 1
            }
        }

        const val TILE_SIZE = 512.0
        const val DEFAULT_MIN_ZOOM = 0.0
        const val DEFAULT_MAX_ZOOM = 22.0
        const val MAX_LATITUDE = 85.051128779806604

        fun lngToX(lng: Double): Double = (lng + 180.0) / 360.0

        fun latToY(lat: Double): Double {
            val rad = Math.toRadians(lat.coerceIn(-MAX_LATITUDE, MAX_LATITUDE))
            return 0.5 - ln(tan(PI / 4 + rad / 2)) / (2 * PI)
        }

        fun xToLng(x: Double): Double = x * 360.0 - 180.0

        fun yToLat(y: Double): Double = Math.toDegrees(2 * atan(exp((0.5 - y) * 2 * PI)) - PI / 2)

        fun wrapLongitude(lng: Double): Double {
            val wrapped = ((lng + 180.0) % 360.0 + 360.0) % 360.0 - 180.0
            return if (wrapped == -180.0 && lng > 0) 180.0 else wrapped
        }
    }
}

/** Like coerceIn, but the upper limit wins when the limits cross. */
private fun Double.clampTo(minimum: Double, maximum: Double): Double = min(maximum, max(minimum, this))
