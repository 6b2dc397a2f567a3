package com.welvefen.safesky.core.network

import java.net.UnknownHostException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Failures become ApiResult.Error: unknown host gives NoNetwork, a timeout gives Timeout, anything else
 * gives ServerError, and a cancellation is rethrown. The general Exception catch must stay last.
 */
suspend fun uploadUserAvatarRequest(avatar: ByteArray, network: SsfNetwork, token: String): Any {
  return try {
    val requestBody =
        avatar.toRequestBody("image/jpeg".toMediaTypeOrNull())

    // Multipart part sent under the field name "file"
    val filePart = MultipartBody.Part.createFormData(
        "file",
        "avatar.jpg",
        requestBody
    )

    network.networkApi.uploadUserAvatar(token, filePart)
  } catch (e: UnknownHostException) {
    e.printStackTrace()
    ApiResult.Error(errorType = ApiErrorType.NoNetwork)
  } catch (toE: TimeoutCancellationException) {
    toE.printStackTrace()
    ApiResult.Error(errorType = ApiErrorType.Timeout)
  } catch (e: Exception) {
    if (e is CancellationException) throw e
    e.printStackTrace()
    ApiResult.Error(errorType = ApiErrorType.ServerError)
  }
}
