/*
 * Fetches latest app version info with a token; a null response or null data yields null.
 */
package com.welvefen.safesky.core.network

import com.welvefen.safesky.core.model.apimodel.AppVersionInfoApiModel

private suspend fun SafeSkyNetwork.fetchLatestAppVersionInfo(token: String): AppVersionInfoApiModel? {
    val response = networkApi.getLatestAppVersionInfo(token)
    return response?.data
}
