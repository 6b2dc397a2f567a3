package unnamed

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.MapboxAnnotationException

/**
 * Builder for a line annotation. Only the geometry is required; options that are not set
 * are left out of the built properties.
 */
class LineLayerBuilder : AnnotationOptions {
    companion object {
        private const val GEOMETRY_REQUIRED_MSG = "geometry field is required"
    }

    private var persistent: Boolean = false

    private var customData: JsonElement? = null

    /**
     * LineString geometry for where to place the line
     */
    private var geometry: LineString? = null

    /**
     * Options with no setter in this builder stay null and never reach paint.
     */
    private var lineElevationGroundScale: Double? = null

    private var lineJoin: LineJoin? = null

    private var lineSortKey: Double? = null

    private var lineZOffset: Double? = null

    private var lineBlur: Double? = null

    private var lineBorderColor: String? = null

    private var lineBorderWidth: Double? = null

    private var lineColor: String? = null

    private var lineEmissiveStrength: Double? = null

    private var lineGapWidth: Double? = null

    private var lineOffset: Double? = null

    private var lineOpacity: Double? = null

    private var linePattern: String? = null

    private var lineWidth: Double? = null

    private var lineBorderColorUseTheme: String? = null

    private var lineColorUseTheme: String? = null

    /**
     * Throws MapboxAnnotationException when no geometry was set. Every other option is written to
     * paint only when non-null, so unset options are left out of paint entirely rather than stored
     * as null.
     */
    override fun build(id: String, context: AnnotationContext): StyleLayer {
        if (geometry == null) {
            throw MapboxAnnotationException(GEOMETRY_REQUIRED_MSG)
        }
        val paint = JsonObject()
        lineElevationGroundScale?.let { paint.addProperty("line-elevation-ground-scale", it) }
        // LineJoin goes into paint by its value, not as the enum itself.
        lineJoin?.let { paint.addProperty("line-join", it.value) }
        lineSortKey?.let { paint.addProperty("line-sort-key", it) }
        lineZOffset?.let { paint.addProperty("line-z-offset", it) }
        lineBlur?.let { paint.addProperty("line-blur", it) }
        lineBorderColor?.let { paint.addProperty("line-border-color", it) }
        lineBorderWidth?.let { paint.addProperty("line-border-width", it) }
        lineColor?.let { paint.addProperty("line-color", it) }
        lineEmissiveStrength?.let { paint.addProperty("line-emissive-strength", it) }
        lineGapWidth?.let { paint.addProperty("line-gap-width", it) }
        lineOffset?.let { paint.addProperty("line-offset", it) }
        lineOpacity?.let { paint.addProperty("line-opacity", it) }
        linePattern?.let { paint.addProperty("line-pattern", it) }
        lineWidth?.let { paint.addProperty("line-width", it) }
        lineBorderColorUseTheme?.let { paint.addProperty("line-border-color-use-theme", it) }
        lineColorUseTheme?.let { paint.addProperty("line-color-use-theme", it) }

        // The check at the top ensures geometry is non-null here, so !! cannot throw.
        return StyleLayer(id, context, paint, geometry!!)
            .also {
                // persistent and customData are set on the built layer, not placed in paint.
                it.persistent = persistent
                it.customData = customData
            }
    }

    /**
     * Sets the color of the line's border.
     */
    fun setLineBorderColor(borderColor: String) = apply { lineBorderColor = borderColor }

    /**
     * Sets the width of the line's border.
     */
    fun setLineBorderWidth(lineBorderWidth: Double) = apply { this.lineBorderWidth = lineBorderWidth }

    /**
     * Sets the color with which the line will be drawn.
     */
    fun setLineColor(lineColor: String) = apply { this.lineColor = lineColor }

    /**
     * Sets the display of line joins.
     */
    fun setLineJoin(lineJoin: LineJoin) = apply { this.lineJoin = lineJoin }

    /**
     * Sets the opacity at which the line will be drawn.
     */
    fun setLineOpacity(lineOpacity: Double) = apply { this.lineOpacity = lineOpacity }

    /**
     * Sets the line width.
     */
    fun setLineWidth(lineWidth: Double) = apply { this.lineWidth = lineWidth }

    /**
     * Sets the geometry of the line from the given points.
     */
    fun setGeometry(points: List<Point>) = apply {
        // Replaces any earlier geometry, so calling this twice keeps only the last list of points.
        geometry = LineString.fromLngLats(points)
    }
}
