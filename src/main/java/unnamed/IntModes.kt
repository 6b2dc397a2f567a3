/*
 * Exposes the ints 0, 1 and 2 as companion constants, each also readable through a lowercase
 * getter.
 */
package unnamed

abstract class IntModes {
    companion object {
        fun ofValue(value: Int): Int = value

        val FIRST: Int = ofValue(0)
        val SECOND: Int = ofValue(1)
        val THIRD: Int = ofValue(2)

        val first: Int get() = FIRST
        val second: Int get() = SECOND
        val third: Int get() = THIRD
    }
}
