/*
 * Immutable holder for optional mean cloud cover, ceiling height and cloud base values and an
 * update time, plus default string resource ids.
 */
package unnamed

import androidx.annotation.StringRes
import com.welvefen.safesky.R

data class CloudData(
    val meanCloudCover1h: Int? = null,
    val meanCeilingHeight1h: Int? = null,
    val meanCloudBase1h: Int? = null,
    val updateTimeMillis: Long? = null,
    @StringRes val aboutCloudCover: Int = R.string.about_cloud_cover,
    @StringRes val aboutCloudBase: Int = R.string.cloud_unit_convert,
    @StringRes val aboutCloudCeilingHeight: Int = R.string.convert_cloud_ceiling_height
)
