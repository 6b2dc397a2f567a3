/*
 * Wraps an Int as an inline class whose default holds zero.
 */
package unnamed

internal inline class IntIdentity(val value: Int) {
    companion object {
        fun defaultValue() = IntIdentity(0)
    }
}
