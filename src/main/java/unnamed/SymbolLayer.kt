/*
 * Symbol style layer bound to a source and configured by chained calls: each setter wraps one
 * style key and its value in a Property, passes it to z and returns the same layer. The
 * constructor passes sourceId to y before any setter can run. The four ValueFactory overrides also
 * map to fixed keys: fromDouble to minzoom, fromPoint to text-field, fromText to text-color and
 * fromRadians to text-size. As a result, fromText and setTextColor name the same key, and so do
 * fromRadians and setTextSize.
 */
package unnamed

class SymbolLayer(override val layerId: String, val sourceId: String) : Layer(), ValueFactory {

    /**
     * Always the string symbol, whatever layerId or sourceId hold.
     */
    override val type: String
        get() = "symbol"

    /**
     * Runs once per instance, so y receives sourceId before any chained call on the new layer.
     */
    init {
        y(sourceId)
    }

    /**
     * The Double goes under the minzoom key; returning SymbolLayer lets a chain go on to the
     * layer-specific setters.
     */
    override fun fromDouble(value: Double): SymbolLayer {
        z(Property("minzoom", value))
        return this
    }

    /**
     * Writes under text-field; no other method in this class sets that key.
     */
    override fun fromPoint(value: ExpressionValue): SymbolLayer {
        z(Property("text-field", value))
        return this
    }

    /**
     * Takes a plain String, not an ExpressionValue, and writes it under text-color, the key
     * setTextColor also uses.
     */
    override fun fromText(value: String): SymbolLayer {
        z(Property("text-color", value))
        return this
    }

    /**
     * Passes the Double on unconverted under text-size, the key setTextSize also uses.
     */
    override fun fromRadians(value: Double): SymbolLayer {
        z(Property("text-size", value))
        return this
    }

    /**
     * The icon setters from here to setIconTextFitPadding each write exactly one icon-prefixed
     * key, passing the value on with no check made here.
     */
    fun setIconAnchor(value: ExpressionValue): SymbolLayer {
        z(Property("icon-anchor", value))
        return this
    }

    fun setIconColor(value: ExpressionValue): SymbolLayer {
        z(Property("icon-color", value))
        return this
    }

    fun setIconOcclusionOpacity(value: ExpressionValue): SymbolLayer {
        z(Property("icon-occlusion-opacity", value))
        return this
    }

    /**
     * The use-theme setters write their own keys, distinct from the color key each pairs with.
     */
    fun setIconColorUseTheme(value: ExpressionValue): SymbolLayer {
        z(Property("icon-color-use-theme", value))
        return this
    }

    fun setIconEmissiveStrength(value: ExpressionValue): SymbolLayer {
        z(Property("icon-emissive-strength", value))
        return this
    }

    fun setIconHaloBlur(value: ExpressionValue): SymbolLayer {
        z(Property("icon-halo-blur", value))
        return this
    }

    fun setIconHaloColor(value: ExpressionValue): SymbolLayer {
        z(Property("icon-halo-color", value))
        return this
    }

    fun setIconHaloColorUseTheme(value: ExpressionValue): SymbolLayer {
        z(Property("icon-halo-color-use-theme", value))
        return this
    }

    fun setIconSize(value: ExpressionValue): SymbolLayer {
        z(Property("icon-size", value))
        return this
    }

    fun setIconHaloWidth(value: ExpressionValue): SymbolLayer {
        z(Property("icon-halo-width", value))
        return this
    }

    fun setIconImage(value: ExpressionValue): SymbolLayer {
        z(Property("icon-image", value))
        return this
    }

    fun setIconOffset(value: ExpressionValue): SymbolLayer {
        z(Property("icon-offset", value))
        return this
    }

    fun setIconOpacity(value: ExpressionValue): SymbolLayer {
        z(Property("icon-opacity", value))
        return this
    }

    fun setIconRotate(value: ExpressionValue): SymbolLayer {
        z(Property("icon-rotate", value))
        return this
    }

    /**
     * icon-text-fit and icon-text-fit-padding are separate keys; each call writes only one of
     * them.
     */
    fun setIconTextFit(value: ExpressionValue): SymbolLayer {
        z(Property("icon-text-fit", value))
        return this
    }

    fun setIconTextFitPadding(value: ExpressionValue): SymbolLayer {
        z(Property("icon-text-fit-padding", value))
        return this
    }

    /**
     * Overrides an inherited member and, unlike the neighbouring setters, takes a String and
     * writes it under slot.
     */
    override fun setSlot(value: String): SymbolLayer {
        z(Property("slot", value))
        return this
    }

    /**
     * Symbol-level keys, set independently of the icon and text groups.
     */
    fun setSymbolSortKey(value: ExpressionValue): SymbolLayer {
        z(Property("symbol-sort-key", value))
        return this
    }

    fun setSymbolZOffset(value: ExpressionValue): SymbolLayer {
        z(Property("symbol-z-offset", value))
        return this
    }

    /**
     * From here on, each text setter writes one text-prefixed key, passed on with no check made
     * here.
     */
    fun setTextAnchor(value: ExpressionValue): SymbolLayer {
        z(Property("text-anchor", value))
        return this
    }

    /**
     * Writes the same text-color key as fromText.
     */
    fun setTextColor(value: ExpressionValue): SymbolLayer {
        z(Property("text-color", value))
        return this
    }

    /**
     * Writes text-color-use-theme, a key separate from text-color.
     */
    fun setTextColorUseTheme(value: ExpressionValue): SymbolLayer {
        z(Property("text-color-use-theme", value))
        return this
    }

    fun setTextEmissiveStrength(value: ExpressionValue): SymbolLayer {
        z(Property("text-emissive-strength", value))
        return this
    }

    fun setTextHaloBlur(value: ExpressionValue): SymbolLayer {
        z(Property("text-halo-blur", value))
        return this
    }

    fun setTextHaloColor(value: ExpressionValue): SymbolLayer {
        z(Property("text-halo-color", value))
        return this
    }

    fun setTextHaloColorUseTheme(value: ExpressionValue): SymbolLayer {
        z(Property("text-halo-color-use-theme", value))
        return this
    }

    fun setTextHaloWidth(value: ExpressionValue): SymbolLayer {
        z(Property("text-halo-width", value))
        return this
    }

    fun setTextJustify(value: ExpressionValue): SymbolLayer {
        z(Property("text-justify", value))
        return this
    }

    fun setTextLetterSpacing(value: ExpressionValue): SymbolLayer {
        z(Property("text-letter-spacing", value))
        return this
    }

    fun setTextLineHeight(value: ExpressionValue): SymbolLayer {
        z(Property("text-line-height", value))
        return this
    }

    fun setTextMaxWidth(value: ExpressionValue): SymbolLayer {
        z(Property("text-max-width", value))
        return this
    }

    fun setTextOcclusionOpacity(value: ExpressionValue): SymbolLayer {
        z(Property("text-occlusion-opacity", value))
        return this
    }

    /**
     * text-offset and text-radial-offset, set below, are separate keys; setting one leaves the
     * other untouched in this class.
     */
    fun setTextOffset(value: ExpressionValue): SymbolLayer {
        z(Property("text-offset", value))
        return this
    }

    fun setTextOpacity(value: ExpressionValue): SymbolLayer {
        z(Property("text-opacity", value))
        return this
    }

    fun setTextRadialOffset(value: ExpressionValue): SymbolLayer {
        z(Property("text-radial-offset", value))
        return this
    }

    fun setTextRotate(value: ExpressionValue): SymbolLayer {
        z(Property("text-rotate", value))
        return this
    }

    /**
     * Writes the same text-size key as fromRadians, but with an ExpressionValue instead of a
     * Double.
     */
    fun setTextSize(value: ExpressionValue): SymbolLayer {
        z(Property("text-size", value))
        return this
    }

    /**
     * Last text setter; like the others it returns this so chains can end here or continue.
     */
    fun setTextTransform(value: ExpressionValue): SymbolLayer {
        z(Property("text-transform", value))
        return this
    }

    companion object
}
