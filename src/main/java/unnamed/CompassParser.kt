/*
 * Turns compass attributes from an XML AttributeSet into CompassSettings by reading each one from
 * a TypedArray inside the settings builder, with a fixed default for any attribute that is absent.
 * The TypedArray is recycled in the finally block, so it is released whether the builder returns
 * or throws.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import com.mapbox.maps.ImageHolder

object CompassParser {

    fun parse(context: Context, attrs: AttributeSet?, scaleFactor: Float): CompassSettings {
        val typedArray = context.obtainStyledAttributes(attrs, CompassAttrs.attributes, 0, 0)

        try {
            return CompassSettingsFactory.create {
                visibility(typedArray.getBoolean(CompassAttrs.visibility, true))
                position(typedArray.getInt(CompassAttrs.position, 8388661))
                // Each margin defaults to four times scaleFactor, so with a scaleFactor of 2.0 an
                // unset margin becomes 8.0.
                marginTop(
                    typedArray.getDimension(CompassAttrs.marginTop, scaleFactor * 4.0f)
                )
                marginBottom(
                    typedArray.getDimension(CompassAttrs.marginBottom, scaleFactor * 4.0f)
                )
                marginLeft(
                    typedArray.getDimension(CompassAttrs.marginLeft, scaleFactor * 4.0f)
                )
                marginRight(
                    typedArray.getDimension(CompassAttrs.marginRight, scaleFactor * 4.0f)
                )
                opacity(typedArray.getFloat(CompassAttrs.opacity, 1.0f))
                rotation(typedArray.getFloat(CompassAttrs.rotation, 0.0f))
                fadeWhenFacingNorth(typedArray.getBoolean(CompassAttrs.fadeWhenFacingNorth, true))
                clickable(typedArray.getBoolean(CompassAttrs.clickable, true))
                fadeCompass(typedArray.getBoolean(CompassAttrs.fadeCompass, true))
                image(ImageHolder.from(typedArray.getResourceId(CompassAttrs.image, -1)))
            }
        } finally {
            // Runs after the settings object has been built, because the return expression is
            // evaluated before finally executes.
            typedArray.recycle()
        }
    }
}
