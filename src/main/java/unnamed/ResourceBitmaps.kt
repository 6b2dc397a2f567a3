package unnamed

import android.content.Context
import android.graphics.Bitmap
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

/**
 * The drawable drawn into a bitmap of the two dimensions' pixel sizes, e.g. a map marker icon.
 * Null when the drawable cannot be loaded.
 */
fun Context.decodeResourceScaled(@DrawableRes resId: Int, @DimenRes widthRes: Int, @DimenRes heightRes: Int): Bitmap? {
    val drawable = ContextCompat.getDrawable(this, resId) ?: return null
    return drawable.toBitmap(resources.getDimensionPixelSize(widthRes), resources.getDimensionPixelSize(heightRes))
}
