package com.welvefen.safesky.core.network

import com.welvefen.safesky.core.network.retrofit.SsfNetworkApi
import java.net.UnknownHostException
import unnamed.ot7
import unnamed.t36
import unnamed.ta4
import unnamed.ul4

/**
 * Failures become ApiResult.Error: unknown host gives NoNetwork, ot7 gives Timeout, anything else
 * gives ServerError. The general Exception catch must stay last.
 */
suspend fun SsfNetwork.uploadUserAvatar(avatar: ByteArray, token: String): ApiResult {
  return try {
    val requestBody =
        t36.Companion.p(avatar, ta4.e.b("image/jpeg"))

    // Multipart part sent under the field name "file"
    val filePart = ul4.c.c.b(
        "file",
        "avatar.jpg",
        requestBody
    )

    networkApi.uploadUserAvatar(token, filePart)
  } catch (e: UnknownHostException) {
    e.printStackTrace()
    ApiResult.Error(errorType = ApiErrorType.NoNetwork)
  } catch (toE: ot7) {
    toE.printStackTrace()
    ApiResult.Error(errorType = ApiErrorType.Timeout)
  } catch (e: Exception) {
    e.printStackTrace()
    ApiResult.Error(errorType = ApiErrorType.ServerError)
  }
}
