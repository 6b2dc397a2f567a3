/*
 * True when the URL contains mapbox.com plus feedback or contribute.
 */
package unnamed

val Request.isMapboxFeedback: Boolean
    get() = url().let {
        it.contains("mapbox.com") && (it.contains("feedback") || it.contains("contribute"))
    }
