/*
 * Inline Int wrapper whose private constructor leaves only ZERO and ONE.
 */
package unnamed

@kotlin.jvm.JvmInline
value class UnsignedInt private constructor(private val value: Int) {
    companion object {
        val ZERO = UnsignedInt(0)
        val ONE = UnsignedInt(1)
    }
}
