/*
 * Converts an update record from the API, whose fields may be null, into a model whose fields are
 * all non-null.
 */
package com.welvefen.safesky.core.model.datamodel

import com.welvefen.safesky.core.model.apimodel.AppUpdateInfoApiModel

data class AppUpdateInfo(
    val description: String,
    val fileName: String,
    val forceUpdate: Boolean,
    val versionName: String
) {
    companion object {
        /**
         * Null strings become empty, and forceUpdate is true only when the API value equals 1, so
         * 0, 2 or null all give false.
         */
        fun createFrom(appUpdateInfoApiModel: AppUpdateInfoApiModel): AppUpdateInfo {
            return AppUpdateInfo(
                description = appUpdateInfoApiModel.description ?: "",
                fileName = appUpdateInfoApiModel.apkFileName ?: "",
                forceUpdate = appUpdateInfoApiModel.forceUpdate == 1,
                versionName = appUpdateInfoApiModel.versionName ?: ""
            )
        }
    }
}
