package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Version data model
 */
data class VersionData(
    @SerializedName("packageName") private val packageName: String?,
    @SerializedName("versionName") private val versionName: String?,
    @SerializedName("versionCode") val versionCode: Long?
)
