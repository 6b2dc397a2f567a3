package unnamed

import android.graphics.Bitmap
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.mapbox.geojson.Point
import com.mapbox.maps.MapboxAnnotationException

/**
 * Use builder to make it easier to create SymbolOptions object instances.
 */
class SymbolOptions internal constructor() : LayoutBuilderAlias {

  /**
   * This is applied to every built annotation, so an unset builder produces a non-draggable one.
   */
  private var draggable = false

  /**
   * This is passed to the annotation even when null. It is never written into the property JSON.
   */
  private var data: JsonElement? = null

  /**
   * Point object position
   */
  private var geometry: Point? = null

  /**
   * Icon to be displayed in point object position
   */
  private var icon: Bitmap? = null

  /**
   * Part of the icon placed closest to the anchor
   */
  private var iconAnchor: IconAnchor? = null

  /**
   * the name of an image in the image sprite, which will be used to set the symbol's icon
   */
  private var iconImage: String? = null

  /**
   * Offset of the icon.
   */
  private var iconOffset: List<Double>? = null

  /**
   * Specifies how much to rotate an icon clockwise in degrees.
   */
  private var iconRotate: Double? = null

  /**
   * The amount by which the icon should be scaled.
   */
  private var iconSize: Double? = null

  /**
   * Size of the additional area added to dimensions determined by `icon-image`, `icon-size`, and `icon-text-fit`.
   */
  private var iconTextFitPadding: List<Double>? = null

  /**
   * Selects the order in which the symbol is placed relative to other symbols.
   */
  private var symbolSortKey: Double? = null

  /**
   * Part of the text placed closest to the anchor
   */
  private var textAnchor: TextAnchor? = null

  /**
   * Text to be displayed in selected marker position
   */
  private var textField: String? = null

  /**
   * Specifies text spacing in em.
   */
  private var textLetterSpacing: Double? = null

  /**
   * Specifies leading of multi-line text in em.
   */
  private var textLineHeight: Double? = null

  /**
   * Specifies the maximum width of a text line in em.
   */
  private var textMaxWidth: Double? = null

  /**
   * Offset of the text.
   */
  private var textOffset: List<Double>? = null

  /**
   * Radial offset in em, useful to arrange text around the anchor.
   */
  private var textRadialOffset: Double? = null

  /**
   * Specifies how much to rotate a text clockwise in degrees.
   */
  private var textRotate: Double? = null

  /**
   * The text size
   */
  private var textSize: Double? = null

  /**
   * Specifies the color of an icon.
   */
  private var iconColor: String? = null

  /**
   * Emissive strength of the `icon`.
   */
  private var iconEmissiveStrength: Double? = null

  /**
   * Specifies the blurring of an icon's halo.
   */
  private var iconHaloBlur: Double? = null

  /**
   * Specifies the color of an icon's halo.
   */
  private var iconHaloColor: String? = null

  /**
   * The width of an icon's halo in pixels.
   */
  private var iconHaloWidth: Double? = null

  /**
   * Specifies the opacity of an icon when it is behind a 3D model layer.
   */
  private var iconOcclusionOpacity: Double? = null

  /**
   * Specifies the opacity of the specific icon.
   */
  private var iconOpacity: Double? = null

  /**
   * Specifies the elevation from the ground, in meters, to place the symbol and the icon.
   */
  private var symbolZOffset: Double? = null

  /**
   * The color with which the text will be drawn.
   */
  private var textColor: String? = null

  /**
   * Emissive strength of the `text`.
   */
  private var textEmissiveStrength: Double? = null

  /**
   * Specifies the blurring of a text's halo.
   */
  private var textHaloBlur: Double? = null

  /**
   * Specifies the color of the text's halo.
   */
  private var textHaloColor: String? = null

  /**
   * The width of the text's halo, in pixels.
   */
  private var textHaloWidth: Double? = null

  /**
   * Specifies the opacity of the text when it is behind a 3D model layer.
   */
  private var textOcclusionOpacity: Double? = null

  /**
   * Specifies the opacity of the text.
   */
  private var textOpacity: Double? = null

  /**
   * Theme setting for the icon color.
   */
  private var iconColorUseTheme: String? = null

  /**
   * Theme setting for the icon halo color.
   */
  private var iconHaloColorUseTheme: String? = null

  /**
   * Theme setting for the text color.
   */
  private var textColorUseTheme: String? = null

  /**
   * Theme setting for the text halo color.
   */
  private var textHaloColorUseTheme: String? = null

  /**
   * Only fields that have been set become properties, keyed by their hyphenated style names. Unset
   * fields are left out of the JSON entirely. The icon bitmap, draggability and data go onto the
   * annotation object instead.
   */
  override fun toAnnotation(id: String, context: LayerContext): Annotation2 {
    // Geometry is the only required field. Checking it first means no JSON is built for an options
    // object that cannot become an annotation.
    if (geometry == null) {
      throw MapboxAnnotationException("geometry field is required")
    }

    val properties = JsonObject()

    // Enum options are stored by their value string, not by the Kotlin enum name.
    iconAnchor?.let { properties.addProperty("icon-anchor", it.value) }
    iconImage?.let { properties.addProperty("icon-image", it) }
    // List options are added as nested JSON elements rather than primitives.
    iconOffset?.let { properties.add("icon-offset", JsonHelper.toJsonArray(it)) }
    iconRotate?.let { properties.addProperty("icon-rotate", it) }
    iconSize?.let { properties.addProperty("icon-size", it) }
    iconTextFitPadding?.let { properties.add("icon-text-fit-padding", JsonHelper.toJsonArray(it)) }
    symbolSortKey?.let { properties.addProperty("symbol-sort-key", it) }
    textAnchor?.let { properties.addProperty("text-anchor", it.value) }
    textField?.let { properties.addProperty("text-field", it) }
    textLetterSpacing?.let { properties.addProperty("text-letter-spacing", it) }
    textLineHeight?.let { properties.addProperty("text-line-height", it) }
    textMaxWidth?.let { properties.addProperty("text-max-width", it) }
    textOffset?.let { properties.add("text-offset", JsonHelper.toJsonArray(it)) }
    textRadialOffset?.let { properties.addProperty("text-radial-offset", it) }
    textRotate?.let { properties.addProperty("text-rotate", it) }
    textSize?.let { properties.addProperty("text-size", it) }
    iconColor?.let { properties.addProperty("icon-color", it) }
    iconEmissiveStrength?.let { properties.addProperty("icon-emissive-strength", it) }
    iconHaloBlur?.let { properties.addProperty("icon-halo-blur", it) }
    iconHaloColor?.let { properties.addProperty("icon-halo-color", it) }
    iconHaloWidth?.let { properties.addProperty("icon-halo-width", it) }
    iconOcclusionOpacity?.let { properties.addProperty("icon-occlusion-opacity", it) }
    iconOpacity?.let { properties.addProperty("icon-opacity", it) }
    symbolZOffset?.let { properties.addProperty("symbol-z-offset", it) }
    textColor?.let { properties.addProperty("text-color", it) }
    textEmissiveStrength?.let { properties.addProperty("text-emissive-strength", it) }
    textHaloBlur?.let { properties.addProperty("text-halo-blur", it) }
    textHaloColor?.let { properties.addProperty("text-halo-color", it) }
    textHaloWidth?.let { properties.addProperty("text-halo-width", it) }
    textOcclusionOpacity?.let { properties.addProperty("text-occlusion-opacity", it) }
    textOpacity?.let { properties.addProperty("text-opacity", it) }
    // Theme settings are separate properties. Setting a color never sets its theme counterpart,
    // and the reverse is also true.
    iconColorUseTheme?.let { properties.addProperty("icon-color-use-theme", it) }
    iconHaloColorUseTheme?.let { properties.addProperty("icon-halo-color-use-theme", it) }
    textColorUseTheme?.let { properties.addProperty("text-color-use-theme", it) }
    textHaloColorUseTheme?.let { properties.addProperty("text-halo-color-use-theme", it) }

    // The null check above guarantees that geometry is set here.
    return Annotation2(id, context, properties, geometry!!).also { e ->
      icon?.let { e.setIconBitmap(it) }
      // Draggability is always set, so the default false reaches the annotation explicitly.
      e.setDraggable(draggable)
      e.setData(data)
    }
  }

  /**
   * @param iconAnchor Part of the icon placed closest to the anchor
   *
   * @see IconAnchor
   */
  fun setIconAnchor(iconAnchor: IconAnchor) = this.apply {
    // Each setter overwrites any earlier value and returns this same instance, so calls can be
    // chained.
    this.iconAnchor = iconAnchor
  }
  /**
   * This method allows you to add an icon to be displayed in selected marker position.
   *
   * @param icon bitmap
   */
  fun setIcon(icon: Bitmap) = this.apply {
    // The bitmap does not go into the property JSON. It is attached with setIconBitmap only when
    // building.
    this.icon = icon
  }

  /**
   * @param iconOpacity Specifies the opacity of the specific icon.
   */
  fun setIconOpacity(iconOpacity: Double) = this.apply {
    // The value is stored as given, with no range check.
    this.iconOpacity = iconOpacity
  }

  /**
   * Specifies how much to rotate an icon clockwise in degrees.
   *
   * @param iconRotate Specifies how much to rotate an icon clockwise in degrees.
   */
  fun setIconRotate(iconRotate: Double) = this.apply {
    this.iconRotate = iconRotate
  }

  /**
   * Sets the geometry
   *
   * @param geometry the geometry
   */
  fun setGeometry(geometry: Point) = this.apply {
    // This must be called before toAnnotation, which throws if geometry is still unset.
    this.geometry = geometry
  }

  /**
   * Part of the text placed closest to the anchor
   *
   * @param textAnchor Part of the text placed closest to the anchor
   */
  fun setTextAnchor(textAnchor: TextAnchor) = this.apply {
    this.textAnchor = textAnchor
  }

  /**
   * @param textOffset offset of the text
   */
  fun setTextOffset(textOffset: List<Double>) = this.apply {
    // The list reference is stored, not copied. It is read only when toAnnotation runs.
    this.textOffset = textOffset
  }

  /**
   * Specifies the opacity of the text.
   *
   * @param textOpacity Specifies the opacity of the text.
   */
  fun setTextOpacity(textOpacity: Double) = this.apply {
    this.textOpacity = textOpacity
  }

  companion object
}
