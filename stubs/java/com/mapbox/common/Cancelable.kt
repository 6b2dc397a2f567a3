// Stand-in for Mapbox Common (not served here): only the members this app calls.
package com.mapbox.common

/** A handle that stops a subscription or a running task. */
fun interface Cancelable {
    fun cancel()
}
