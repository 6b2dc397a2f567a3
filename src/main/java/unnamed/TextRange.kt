/*
 * Packs start in the high 32 bits and end in the low 32 bits of one Long; start may exceed end, so
 * min and max order them.
 */
package unnamed

inline class TextRange(val packedValue: Long) {

    val start: Int
        get() = (packedValue shr 32).toInt()

    val end: Int
        get() = (packedValue and 0xFFFFFFFFL).toInt()

    val min: Int
        get() = minOf(start, end)

    val max: Int
        get() = maxOf(start, end)

    val collapsed: Boolean
        get() = start == end

    companion object {
        val Zero = TextRange(0)
    }

    override fun toString(): String = "TextRange(${this.start}, ${this.end})"
}
