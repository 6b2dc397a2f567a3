// Stand-in for the Mapbox Maps SDK (not served here): only the members this app calls.
package com.mapbox.maps

import android.graphics.Bitmap

/** An image given either as a drawable resource id or as a bitmap. */
class ImageHolder private constructor(val drawableId: Int?, val bitmap: Bitmap?) {
    companion object {
        @JvmStatic
        fun from(drawableId: Int): ImageHolder = ImageHolder(drawableId, null)

        @JvmStatic
        fun from(bitmap: Bitmap): ImageHolder = ImageHolder(null, bitmap)
    }
}
