/*
 * Version info read by Gson using the update model's keys, minus the hash, store flags and
 * timestamp; versionCode here is an Int, not a Long.
 */
package com.welvefen.safesky.core.model.apimodel

import com.google.gson.annotations.SerializedName

data class AppVersionInfoApiModel (
    @SerializedName("description")
    val description: String?,
    @SerializedName("downloadLink")
    val downloadLink: String?,
    @SerializedName("fileName")
    val fileName: String?,
    @SerializedName("forceUpdate")
    val forceUpdate: Int?,
    @SerializedName("versionName")
    val versionName: String?,
    @SerializedName("versionCode")
    val versionCode: Int?
)
