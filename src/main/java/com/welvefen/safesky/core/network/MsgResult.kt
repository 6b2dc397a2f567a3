/*
 * Result carrying either a Success with data, or an ErrorMsg with a message string.
 */
package com.welvefen.safesky.core.network

sealed interface MsgResult<out T> {
    data class Success<out T>(val data: T) : MsgResult<T>
    data class ErrorMsg(val errorMsg: String) : MsgResult<Nothing>
}
