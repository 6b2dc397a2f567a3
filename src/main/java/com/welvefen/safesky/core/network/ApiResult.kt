/*
 * Result of an API call: either a Success holding data, or an Error holding an ApiErrorType.
 */
package com.welvefen.safesky.core.network

sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()
    data class Error(val errorType: ApiErrorType) : ApiResult<Nothing>()
}
