/*
 * Stores a text string, set through setText or updateText, and packs index ranges into one reused
 * array.
 */
package unnamed

abstract class AbstractTextHolder : TextSource {

    private val pair = IntArray(2)
    private lateinit var text: String

    /**
     * Returns the same shared array on every call, so each call overwrites earlier results; equal
     * or negative bounds give null.
     */
    fun indexPair(start: Int, endExclusive: Int): IntArray? =
        if (start >= 0 && endExclusive >= 0 && (start != endExclusive)) {
            pair[0] = start
            pair[1] = endExclusive
            pair
        } else {
            null
        }

    fun getText(): String = text

    override fun updateText(string: String) = setText(string)

    fun setText(string: String) {
        text = string
    }
}
