/*
 * Wraps an anchor name as a ValueSource of String, with equality and hashing taken from the string
 * alone.
 */
package unnamed

class TextAnchor(override val value: String) : ValueSource<String> {
    /**
     * Equality ignores identity, so TextAnchor("left") equals LEFT; the constructor accepts any
     * string without checking it.
     */
    override fun equals(other: Any?): Boolean = other is TextAnchor && value == other.value

    override fun hashCode(): Int = value.hashCode()

    override fun toString(): String = "TextAnchor(value=$value)"

    companion object {
        /**
         * These are shared presets, and anchors with other names can still be built directly.
         */
        @JvmField val CENTER: TextAnchor = TextAnchor("center")
        @JvmField val LEFT: TextAnchor = TextAnchor("left")
        @JvmField val RIGHT: TextAnchor = TextAnchor("right")
        @JvmField val TOP: TextAnchor = TextAnchor("top")
        @JvmField val BOTTOM: TextAnchor = TextAnchor("bottom")
        @JvmField val TOP_LEFT: TextAnchor = TextAnchor("top-left")
        @JvmField val TOP_RIGHT: TextAnchor = TextAnchor("top-right")
        @JvmField val BOTTOM_LEFT: TextAnchor = TextAnchor("bottom-left")
        @JvmField val BOTTOM_RIGHT: TextAnchor = TextAnchor("bottom-right")
    }
}
