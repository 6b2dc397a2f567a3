/*
 * Fetches the latest app version info with the given token and returns its payload cast to
 * AppVersionInfoApiModel, or null when the response is null.
 */
package com.welvefen.safesky.core.network

import com.welvefen.safesky.core.model.apimodel.AppVersionInfoApiModel

internal suspend fun SsfNetwork.fetchLatestAppVersionInfo(token: String): AppVersionInfoApiModel? {
    val appVersionInfoInternetResponse = networkApi.getLatestAppVersionInfo(token)
    return appVersionInfoInternetResponse?.data as AppVersionInfoApiModel?
}
