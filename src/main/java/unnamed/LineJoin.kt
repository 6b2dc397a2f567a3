/*
 * Wraps a line-join string value. Equality and hashing use only that string, so LineJoin("round")
 * equals ROUND.
 */
package unnamed

class LineJoin(override val value: String) : ValueSource2 {

    override fun equals(other: Any?): Boolean = other is LineJoin && value == other.value

    override fun hashCode(): Int = value.hashCode()

    override fun toString(): String = "LineJoin(value=$value)"

    companion object {
        @JvmField val BEVEL = LineJoin("bevel")
        @JvmField val ROUND = LineJoin("round")
        @JvmField val MITER = LineJoin("miter")
        @JvmField val NONE = LineJoin("none")
    }
}
