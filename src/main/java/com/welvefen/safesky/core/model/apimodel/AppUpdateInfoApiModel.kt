/*
 * Describes an available app update as Gson reads it from JSON: release notes, apk name, link and
 * apkSha256Hex string, version identifiers, per-store update flags and a server timestamp in
 * milliseconds. Every field is nullable, so callers must handle any key the response leaves out.
 */
package com.welvefen.safesky.core.model.apimodel

import com.google.gson.annotations.SerializedName

data class AppUpdateInfoApiModel(
    @SerializedName("description")
    val description: String?,
    @SerializedName("fileName")
    val apkFileName: String?,
    @SerializedName("forceUpdate")
    val forceUpdate: Int?,
    @SerializedName("downloadLink")
    val apkDownloadLink: String?,
    @SerializedName("versionName")
    val versionName: String?,
    @SerializedName("versionCode")
    val versionCode: Long?,
    @SerializedName("apkSha256Hex")
    val apkSha256Hex: String?,
    @SerializedName("useXiaoMiStoreUpdate")
    val useXiaoMiStoreUpdate: Boolean?,
    @SerializedName("useVivoStoreUpdate")
    val useVivoStoreUpdate: Boolean?,
    @SerializedName("useOppoStoreUpdate")
    val useOppoStoreUpdate: Boolean?,
    @SerializedName("serverTimestampMillis")
    val serverTimestampMillis: Long?
)
