package com.welvefen.safesky.core.network

import android.app.Application
import com.welvefen.safesky.core.model.TokenStatus
import com.welvefen.safesky.core.model.apimodel.device.BindDroneResponse
import com.welvefen.safesky.core.network.requestbody.DeleteAccountBody
import com.welvefen.safesky.core.network.requestbody.DeleteDroneBody
import com.welvefen.safesky.core.network.requestbody.OidBindBody
import com.welvefen.safesky.core.network.retrofit.SsfNetworkApi
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import unnamed.HttpClient
import unnamed.HttpRequest
import unnamed.Log2
import unnamed.TokenEncoder
import unnamed.UserSessionStore
import unnamed.WebSocketConnection

class SsfNetwork(
    private val context: Application
) {
    private val networkApi = retrofit.create(SsfNetworkApi::class.java)

    suspend fun bindDrone(
        token: String,
        oidBindBody: OidBindBody
    ): MsgResult<BindDroneResponse> {
        // Any thrown exception becomes a fixed error message, so callers never see it thrown.
        return withContext(Dispatchers.Default) {
            try {
                val response = networkApi.bindDrone(token, oidBindBody)
                val result: MsgResult<BindDroneResponse> = if (response.code == 200) {
                    MsgResult.Success(response.data)
                } else {
                    MsgResult.ErrorMsg(response.msg)
                }
                result
            } catch (e: Exception) {
                MsgResult.ErrorMsg("服务器请求出错")
            }
        }
    }

    /**
     * Every failure path, including a thrown exception caught below, emits a default TokenStatus,
     * so collectors always receive one value.
     */
    fun checkTokenStatus(token: String): Flow<TokenStatus> = flow {
        val response = networkApi.checkTokenStatus(token)
        val tokenStatusApiModel = response?.data

        if (response == null || tokenStatusApiModel == null) {
            Log2.w(TAG, "checkTokenStatus: timeout or data is null.")
            emit(TokenStatus())
            return@flow
        }

        if (response.code != 200 || tokenStatusApiModel.valid == null) {
            emit(TokenStatus())
            return@flow
        }

        val actualToken = tokenStatusApiModel.token ?: ""
        val isValid = tokenStatusApiModel.valid == true
        val expirationDate = tokenStatusApiModel.expirationTime ?: 0

        // valid = true only records that the server answered usefully; the server's own verdict
        // goes in actualValid. A missing token becomes "" and a missing expiration becomes 0.
        emit(
            TokenStatus(
                token = actualToken,
                valid = true,
                actualValid = isValid,
                expirationTime = expirationDate
            )
        )
    }.catch { emit(TokenStatus()) }

    fun connectSafeSkyWebSocket() {
        // Only the caller that moves the status from Closed to Connecting opens a socket, so calls
        // made while a connection is pending or open start no second one.
        val preWsStatus = safeSkyWsStatus.compareAndSet(
            WebSocketStatus.Closed.ordinal,
            WebSocketStatus.Connecting.ordinal
        )
        if (!preWsStatus) {
            Log2.i(
                TAG,
                "connectSafeSkyWebSocket: SafeSky websocket is not in closed state now, skip this call."
            )
            return
        }

        networkScope.launch {
            val token = UserSessionStore.get(context).data.first().token
            // The token goes into the URL query, so it is encoded first and not sent raw.
            val tokenBase64Encoded = TokenEncoder.encode(token)

            val url = "wss://app.backend.example/v3/socket.io?Authorization=$tokenBase64Encoded"
            val httpClient =
                HttpClient.Builder()
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build()
            val request = HttpRequest.HttpRequestBuilder()
                .url(url)
                .build()

            // The socket is kept in the companion object, so every SsfNetwork instance shares this
            // one connection.
            SsfNetwork.safeSkyWebSocket =
                httpClient.newWebSocket(request, getSafeSkyWsListener())
        }
    }

    suspend fun deleteAccount(
        token: String,
        body: DeleteAccountBody
    ): ApiResult<Unit> {
        return withContext(Dispatchers.Default) {
            try {
                val response = networkApi.deleteAccount(
                    token = token,
                    body = body
                )

                // A null response matches no branch and falls to Unknown.
                when (response?.code) {
                    200 -> ApiResult.Success(Unit)
                    // The server's 400, 404 and 500 replies are all reported as a wrong SMS code.
                    404, 400, 500 -> ApiResult.Error(ApiErrorType.WrongSmsCode)
                    else -> ApiResult.Error(ApiErrorType.Unknown)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ApiResult.Error(ApiErrorType.Unknown)
            }
        }
    }

    suspend fun deleteDrone(
        token: String,
        deleteDroneBody: DeleteDroneBody
    ): MsgResult<String> {
        return withContext(Dispatchers.Default) {
            try {
                val response = networkApi.deleteDrone(token, deleteDroneBody)
                val result: MsgResult<String> = if (response.code == 200) {
                    MsgResult.Success("")
                } else {
                    MsgResult.ErrorMsg(response.msg)
                }
                result
            } catch (e: Exception) {
                MsgResult.ErrorMsg("服务器请求出错")
            }
        }
    }

    suspend fun downloadAirspaceData(
        path: String
    ): AirspaceDataNetworkResponse {
        // Unlike the other calls, this one catches nothing, so network errors reach the caller.
        val response = networkApi.downloadAirspaceData(path)

        return toAirspaceDataNetworkResponse(response)
    }

    companion object {
        private val TAG = SsfNetwork::class.java.simpleName
        internal var safeSkyWebSocket: WebSocketConnection? = null
        val safeSkyWsStatus = AtomicInteger(WebSocketStatus.Closed.ordinal)

        /**
         * SupervisorJob keeps one failed launch from cancelling the others in this scope.
         */
        private val networkScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    }
}
