/*
 * Converts an update-check response model into an immutable AppVersionInfo through the companion's
 * createFrom. Fields needed to fetch and verify the package (file name, version name and code,
 * download link and SHA-256 hex) must all be present, or the whole result is null. The remaining
 * fields fall back to defaults.
 */
package com.welvefen.safesky.core.model

import com.welvefen.safesky.core.model.apimodel.AppUpdateInfoApiModel

/**
 * 版本信息
 */
data class AppVersionInfo(
    val description: String,
    val apkFileName: String,
    val forceUpdate: Boolean,
    val apkDownloadLink: String,
    val versionName: String,
    val versionCode: Long,
    val apkSha256Hex: String,
    val useXiaoMiStoreUpdate: Boolean,
    val useVivoStoreUpdate: Boolean,
    val useOppoStoreUpdate: Boolean,
    val serverTimestampMillis: Long
) {
    companion object {
        /**
         * Returns null instead of throwing when a required field is missing, so callers must treat
         * null as no usable update info.
         */
        fun createFrom(appUpdateInfoApiModel: AppUpdateInfoApiModel): AppVersionInfo? {
            val description = appUpdateInfoApiModel.description
                ?: "感谢您使用嗖嗖Fly！我们除掉了一些讨厌的 bug，提供更好的体验，并期待您更新。"
            val apkFileName = appUpdateInfoApiModel.apkFileName ?: return null
            // Only the integer 1 means forced; 0, 2 or a missing value all give false.
            val forceUpdate = appUpdateInfoApiModel.forceUpdate?.let {
                it == 1
            } ?: false
            val versionName = appUpdateInfoApiModel.versionName ?: return null
            val versionCode = appUpdateInfoApiModel.versionCode ?: return null
            val apkDownloadLink = appUpdateInfoApiModel.apkDownloadLink ?: return null
            val apkSha256Hex = appUpdateInfoApiModel.apkSha256Hex ?: return null
            // Missing store flags default to true, unlike forceUpdate, which defaults to false.
            val useXiaoMiStoreUpdate = appUpdateInfoApiModel.useXiaoMiStoreUpdate ?: true
            val useVivoStoreUpdate = appUpdateInfoApiModel.useVivoStoreUpdate ?: true
            val useOppoStoreUpdate = appUpdateInfoApiModel.useOppoStoreUpdate ?: true
            // Falls back to the device clock when the server omits its timestamp.
            val serverTimestampMillis=appUpdateInfoApiModel.serverTimestampMillis?:System.currentTimeMillis()
            return AppVersionInfo(
                description = description,
                apkFileName = apkFileName,
                forceUpdate = forceUpdate,
                apkDownloadLink = apkDownloadLink,
                versionName = versionName,
                versionCode = versionCode,
                apkSha256Hex = apkSha256Hex,
                useXiaoMiStoreUpdate = useXiaoMiStoreUpdate,
                useVivoStoreUpdate = useVivoStoreUpdate,
                useOppoStoreUpdate = useOppoStoreUpdate,
                serverTimestampMillis=serverTimestampMillis
            )
        }
    }
}
