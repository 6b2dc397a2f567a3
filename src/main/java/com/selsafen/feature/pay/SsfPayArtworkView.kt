/*
 * An image view that, when built from XML, reads a resource id from its styled attributes and
 * hands it to Coil's shared image loader, which loads that resource into this same view
 * asynchronously.
 */
package com.selsafen.feature.pay

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import unnamed.ArtworkAttrs
import coil.Coil
import coil.request.ImageRequest

class SsfPayArtworkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        val array = context.obtainStyledAttributes(attrs, ArtworkAttrs.styleable)
        try {
            val sourceId = array.getResourceId(ArtworkAttrs.source, 0)
            // A zero id means the attribute was not set, so no request is queued.
            if (sourceId != 0) {
                Coil.imageLoader(this.context).enqueue(
                    ImageRequest.Builder(this.context).data(sourceId).target(this).build()
                )
            }
        } finally {
            array.recycle()
        }
    }
}
