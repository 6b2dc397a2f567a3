// Stand-in for the Mapbox Maps SDK (not served here): types the app names, with the members it calls.
package com.mapbox.maps

import android.util.Log

/** Options of a source whose tiles the app supplies; the stand-in only keeps it in the style. */
class CustomGeometrySourceOptions

/** Options of a raster source whose tiles the app supplies; the stand-in only keeps it in the style. */
class CustomRasterSourceOptions

/** The map's controller; the app only names the type. */
class MapController

class MapboxAnnotationException(message: String) : RuntimeException(message)

class MapboxLocationComponentException(message: String) : RuntimeException(message)

object MapboxLogger {
    @JvmStatic
    fun logD(tag: String, message: String) {
        Log.d(tag, message)
    }
}
