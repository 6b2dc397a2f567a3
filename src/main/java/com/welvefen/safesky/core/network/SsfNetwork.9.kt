package com.welvefen.safesky.core.network

import com.welvefen.safesky.core.model.PassCode
import com.welvefen.safesky.core.network.requestbody.DroneIdMiniWsBody
import com.welvefen.safesky.core.network.requestbody.OidUnBindBody
import com.welvefen.safesky.core.network.requestbody.SetNewPhoneNumberBody
import com.welvefen.safesky.core.network.requestbody.UpdatePassWordBody
import com.welvefen.safesky.core.network.requestbody.UserProfileBody
import com.welvefen.safesky.core.network.retrofit.SsfNetworkApi
import com.google.gson.GsonBuilder
import java.net.UnknownHostException
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import kotlinx.coroutines.delay
import unnamed.CoroutineBuilders
import unnamed.CoroutineScopeFactory
import unnamed.DefaultDispatcher
import unnamed.JobBuilders
import unnamed.Log2
import unnamed.RequestTimeoutException
import unnamed.SocketConnection

class SsfNetwork @Inject internal constructor(
    internal val networkApi: SsfNetworkApi
) {
    //////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////API async...../////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////

    fun sendDroneIdMiniDataToSafeSky(vararg bodies: DroneIdMiniWsBody) {
        // Status is read once, so the branch chosen matches a single snapshot even if the socket
        // changes state meanwhile.
        val status = safeSkyWsStatus.get()
        if (status == WebSocketStatus.Alive.ordinal) {
            bodies.forEach {
                val json = GsonBuilder().disableHtmlEscaping().create().toJson(it)
                // If no socket object exists, nothing is sent and no error is raised.
                safeSkyWebSocket?.send(json)
            }
        } else if (status == WebSocketStatus.Connecting.ordinal) {
            Log2.log(TAG, "sendDroneIdMiniDataToSafeSky: trying to connect to safesky websocket now, skip sending data this time.")
            // wait until connect alive or closed, check if alive to send data
            CoroutineBuilders.launch(networkScope) {
                bodies.forEach {
                    var time = 0
                    // Polls every 30 ms until the socket is Alive or Closed, giving up after 101
                    // polls (about 3 s) for each body.
                    while (!(safeSkyWsStatus.get() == WebSocketStatus.Alive.ordinal
                                || safeSkyWsStatus.get() == WebSocketStatus.Closed.ordinal
                                || time > 100)
                    ) {
                        delay(30)
                        ++time
                    }
                    // A body is dropped when the socket ended Closed or the wait ran out; it is
                    // not retried.
                    if (safeSkyWsStatus.get() == WebSocketStatus.Alive.ordinal) {
                        val json = GsonBuilder().disableHtmlEscaping().create().toJson(it)
                        safeSkyWebSocket?.send(json)
                    }
                }
            }
        } else if (status == WebSocketStatus.Closed.ordinal) {
            // Closed starts a new connection, then each body waits in the background like the
            // Connecting case.
            connectSafeSkyWebSocket()
            CoroutineBuilders.launch(networkScope) {
                bodies.forEach {
                    var time = 0
                    while (!(safeSkyWsStatus.get() == WebSocketStatus.Alive.ordinal
                                || safeSkyWsStatus.get() == WebSocketStatus.Closed.ordinal
                                || time > 100)
                    ) {
                        delay(30)
                        ++time
                    }
                    if (safeSkyWsStatus.get() == WebSocketStatus.Alive.ordinal) {
                        val json = GsonBuilder().disableHtmlEscaping().create().toJson(it)
                        safeSkyWebSocket?.send(json)
                    }
                }
            }
        }
    }

    /**
     * update account
     */
    suspend fun setNewPhoneNumber(token: String, body: SetNewPhoneNumberBody): ApiResult<Unit> {
        return CoroutineBuilders.withContext(DefaultDispatcher.background()) {
            try {
                val response = networkApi.setNewPhoneNumber(token, body)
                // A missing response code counts as a server error; 401 is reported as a wrong SMS
                // code.
                when (response?.code) {
                    null -> ApiResult.Error(ApiErrorType.ServerError)
                    200 -> ApiResult.Success(Unit)
                    401 -> ApiResult.Error(ApiErrorType.WrongSmsCode)
                    else -> ApiResult.Error(ApiErrorType.ServerError)
                }
            } catch (e: UnknownHostException) {
                e.printStackTrace()
                ApiResult.Error(ApiErrorType.NoNetwork)
            } catch (e: RequestTimeoutException) {
                e.printStackTrace()
                ApiResult.Error(ApiErrorType.Timeout)
            } catch (e: Exception) {
                e.printStackTrace()
                ApiResult.Error(ApiErrorType.ServerError)
            }
        }
    }

    suspend fun unBindDrone(
        token: String,
        oidUnBindBody: OidUnBindBody
    ): MsgResult<String> {
        return CoroutineBuilders.withContext(DefaultDispatcher.background()) {
            try {
                val response = networkApi.unBindDrone(token, oidUnBindBody)
                // This endpoint signals success with 200, while updatePassWord and the verify
                // calls expect 0.
                when (response.code) {
                    200 -> MsgResult.Success("")
                    else -> MsgResult.ErrorMsg(response.msg)
                }
            } catch (e: Exception) {
                // Any exception gives the same fixed message, so the cause is not passed to the
                // caller.
                MsgResult.ErrorMsg("服务器请求出错")
            }
        }
    }

    /**
     * update account
     */
    suspend fun updatePassWord(
        token: String,
        updatePassWordBody: UpdatePassWordBody
    ): MsgResult<String> {
        return CoroutineBuilders.withContext(DefaultDispatcher.background()) {
            // No try block here, so network exceptions reach the caller.
            val response = networkApi.updatePassWord(token, updatePassWordBody)
            when (response.code) {
                0 -> MsgResult.Success(response.data)
                else -> MsgResult.ErrorMsg(response.msg)
            }
        }
    }

    /**
     * update account
     */
    suspend fun updateUserProfile(
        token: String,
        body: UserProfileBody
    ): ApiResult<Unit> {
        return CoroutineBuilders.withContext(DefaultDispatcher.background()) {
            try {
                val response = networkApi.updateUserProfile(token, body)
                when (response?.code) {
                    200 -> ApiResult.Success(Unit)
                    else -> ApiResult.Error(ApiErrorType.ServerError)
                }
            } catch (e: UnknownHostException) {
                e.printStackTrace()
                ApiResult.Error(ApiErrorType.NoNetwork)
            } catch (e: RequestTimeoutException) {
                e.printStackTrace()
                ApiResult.Error(ApiErrorType.Timeout)
            } catch (e: Exception) {
                e.printStackTrace()
                ApiResult.Error(ApiErrorType.ServerError)
            }
        }
    }


    suspend fun uploadUserAvatar(
        token: String,
        avatar: ByteArray
    ): Unit =
        CoroutineBuilders.withContext(DefaultDispatcher.background()) {
            uploadUserAvatarRequest(avatar, this@SsfNetwork, token)
        }


    suspend fun verifyIdentity(
        token: String,
        vCode: String
    ): MsgResult<String> {
        return CoroutineBuilders.withContext(DefaultDispatcher.background()) {
            val response = networkApi.verifyIdentity(token, vCode)
            when (response.code) {
                // A missing passcode in the response becomes an empty string.
                0 -> MsgResult.Success((response.data as PassCode?)?.passcode ?: "")
                else -> MsgResult.ErrorMsg(response.msg)
            }
        }
    }

    suspend fun verifyIdentitySmsCode(
        token: String
    ): MsgResult<String> {
        return CoroutineBuilders.withContext(DefaultDispatcher.background()) {
            val response = networkApi.verifyIdentitySmsCode(token)
            when (response.code) {
                0 -> MsgResult.Success(response.data)
                else -> MsgResult.ErrorMsg(response.msg)
            }
        }
    }


    companion object {
        /**
         * Held in the companion, so every SsfNetwork instance shares one socket and one status.
         */
        internal var safeSkyWebSocket: SocketConnection? = null

        internal val TAG: String = SsfNetwork::class.java.simpleName

        /**
         * Starts as Closed, so the first send opens the connection.
         */
        val safeSkyWsStatus: AtomicInteger = AtomicInteger(WebSocketStatus.Closed.ordinal)

        // scope for the background websocket sends
        private val networkScope = CoroutineScopeFactory.create(JobBuilders.newJob() + DefaultDispatcher.background())
    }
}
