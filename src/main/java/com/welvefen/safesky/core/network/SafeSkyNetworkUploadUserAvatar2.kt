/*
 * Uploads a JPEG avatar as a multipart form part named image through networkApi with the given
 * token, and maps failures to ApiResult errors: unknown host to NoNetwork, timeout to Timeout,
 * anything else to ServerError.
 */
package com.welvefen.safesky.core.network

import java.net.UnknownHostException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun SafeSkyNetwork.uploadUserAvatar2(avatar: ByteArray, token: String): ApiResult<Connect2Response> {
    return try {
        val requestBody = avatar.toRequestBody("image/jpeg".toMediaTypeOrNull())
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("image", "image.jpg", requestBody).build()

        networkApi.uploadUserAvatar(token, body)
    } catch (exception: UnknownHostException) {
        exception.printStackTrace()
        ApiResult.Error(apiErrorType = ApiErrorType.NoNetwork)
    } catch (exception: TimeoutCancellationException) {
        exception.printStackTrace()
        ApiResult.Error(apiErrorType = ApiErrorType.Timeout)
    } catch (exception: Exception) {
        // Other cancellations are rethrown so the calling coroutine still stops;
        // TimeoutCancellationException is caught by the earlier catch before reaching here.
        if (exception is CancellationException) throw exception
        exception.printStackTrace()
        ApiResult.Error(apiErrorType = ApiErrorType.ServerError)
    }
}
