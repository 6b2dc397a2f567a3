// Stand-in for the Mapbox Maps SDK annotation plugin (not served here): only the members this app
// calls. Managers keep their annotations in lists; each change asks the map for a new idle event.
package com.mapbox.maps.plugin.annotation.generated

import android.graphics.Bitmap
import com.mapbox.geojson.Point
import com.mapbox.maps.MapboxAnnotationException
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.plugin.annotation.AnnotationConfig
import com.mapbox.maps.plugin.annotation.AnnotationPlugin

class PointAnnotationOptions {
    var point: Point? = null
        private set
    var iconImageBitmap: Bitmap? = null
        private set
    var iconRotate: Double? = null
        private set
    var iconAnchor: IconAnchor? = null
        private set

    fun withPoint(point: Point): PointAnnotationOptions = apply { this.point = point }
    fun withIconImage(bitmap: Bitmap): PointAnnotationOptions = apply { this.iconImageBitmap = bitmap }
    fun withIconRotate(iconRotate: Double): PointAnnotationOptions = apply { this.iconRotate = iconRotate }
    fun withIconAnchor(iconAnchor: IconAnchor): PointAnnotationOptions = apply { this.iconAnchor = iconAnchor }
}

class PointAnnotation internal constructor(
    val id: Long,
    var point: Point,
    var iconImageBitmap: Bitmap?,
    var iconRotate: Double?,
)

class PointAnnotationManager internal constructor(
    private val plugin: AnnotationPlugin,
    val config: AnnotationConfig?,
) {
    private val items = mutableListOf<PointAnnotation>()
    private var nextId = 0L

    /** A copy of the annotations, oldest first. */
    val annotations: List<PointAnnotation> get() = items.toList()

    fun create(option: PointAnnotationOptions): PointAnnotation = add(option).also { plugin.mapView.mapboxMap.requestRender() }

    fun create(options: List<PointAnnotationOptions>): List<PointAnnotation> =
        options.map(::add).also { plugin.mapView.mapboxMap.requestRender() }

    fun deleteAll() {
        items.clear()
        plugin.mapView.mapboxMap.requestRender()
    }

    fun onDestroy() {
        items.clear()
        plugin.managers.remove(this)
        plugin.mapView.mapboxMap.requestRender()
    }

    private fun add(option: PointAnnotationOptions): PointAnnotation {
        val point = option.point ?: throw MapboxAnnotationException("geometry field is required")
        // The icon anchor in the options is dropped here: unlike the Mapbox annotation, this one
        // has no iconAnchor.
        return PointAnnotation(nextId++, point, option.iconImageBitmap, option.iconRotate).also { items.add(it) }
    }
}

class PolylineAnnotationManager internal constructor(
    private val plugin: AnnotationPlugin,
    val config: AnnotationConfig?,
) {
    fun onDestroy() {
        plugin.managers.remove(this)
    }
}

@JvmOverloads
fun AnnotationPlugin.createPointAnnotationManager(annotationConfig: AnnotationConfig? = null): PointAnnotationManager =
    PointAnnotationManager(this, annotationConfig).also { managers.add(it) }

@JvmOverloads
fun AnnotationPlugin.createPolylineAnnotationManager(annotationConfig: AnnotationConfig? = null): PolylineAnnotationManager =
    PolylineAnnotationManager(this, annotationConfig).also { managers.add(it) }
