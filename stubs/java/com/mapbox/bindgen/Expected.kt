// Stand-in for Mapbox bindgen (not served here): only the members this app calls.
package com.mapbox.bindgen

/**
 * Holds either a value or an error, never both.
 */
class Expected<E, V> internal constructor(
    private val errorOrNull: E?,
    private val valueOrNull: V?,
    val isError: Boolean,
) {
    val isValue: Boolean get() = !isError

    /** The value, or null when this holds an error. */
    val value: V? get() = if (isError) null else valueOrNull

    /** The error, or null when this holds a value. */
    val error: E? get() = if (isError) errorOrNull else null

    override fun toString(): String = if (isError) "Expected(error=$errorOrNull)" else "Expected(value=$valueOrNull)"
}
