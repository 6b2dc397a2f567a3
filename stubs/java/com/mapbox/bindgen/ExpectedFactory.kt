// Stand-in for Mapbox bindgen (not served here): only the members this app calls.
package com.mapbox.bindgen

object ExpectedFactory {
    @JvmStatic
    fun <E, V> createValue(value: V): Expected<E, V> = Expected(null, value, false)

    @JvmStatic
    fun <E, V> createError(error: E): Expected<E, V> = Expected(error, null, true)

    @JvmStatic
    fun <E> createNone(): Expected<E, None> = Expected(null, None.getInstance(), false)
}
