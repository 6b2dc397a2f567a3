/*
 * Implements the app's remote data source with Retrofit REST calls plus one shared OkHttp
 * WebSocket. Each REST method calls SafeSkyNetworkApi, mostly inside withContext(Dispatchers.IO),
 * and turns the response code and payload into MsgResult, ApiResult, a list, bytes or null. Some
 * endpoints treat code 0 as success and others 200, so each method's mapping has to be read on its
 * own. The WebSocket's lifecycle is held in companion state that several paths share. The
 * subscriber count of the message flow opens and closes the socket, onOpen marks it Alive,
 * onFailure resets it to Closed and schedules a retry, and losing the default network disconnects
 * it. Incoming text goes out through safeSkyWsDroneMsg, and outgoing drone bodies are sent or held
 * until the connection settles.
 */
package com.welvefen.safesky.core.network

import android.app.Application
import android.net.ConnectivityManager
import android.net.Network

import com.welvefen.safesky.core.model.TokenStatus
import com.welvefen.safesky.core.model.apimodel.AppUpdateInfoApiModel
import com.welvefen.safesky.core.model.apimodel.AppVersionInfoApiModel
import com.welvefen.safesky.core.model.apimodel.DroneIdApiModel
import com.welvefen.safesky.core.model.apimodel.RidDataApiModel
import com.welvefen.safesky.core.model.apimodel.SafeZoneApiModel
import com.welvefen.safesky.core.model.apimodel.UserProfileApiModel
import com.welvefen.safesky.core.model.apimodel.WeatherResponseApiModel
import com.welvefen.safesky.core.model.apimodel.astmdevice.AstmDeviceApiModel
import com.welvefen.safesky.core.model.apimodel.device.AllDeviceModel
import com.welvefen.safesky.core.model.apimodel.device.DeviceList
import com.welvefen.safesky.core.model.datamodel.DeviceCount
import com.welvefen.safesky.core.model.datamodel.PassCode
import com.welvefen.safesky.core.network.requestbody.AddDeviceBody
import com.welvefen.safesky.core.network.requestbody.DeleteAccountBody
import com.welvefen.safesky.core.network.requestbody.DroneIdMiniWsBody
import com.welvefen.safesky.core.network.requestbody.DroneTagBody
import com.welvefen.safesky.core.network.requestbody.LiftDeviceBody
import com.welvefen.safesky.core.network.requestbody.PwdLoginBody
import com.welvefen.safesky.core.network.requestbody.QueryUncontrolledAirspaceBody
import com.welvefen.safesky.core.network.requestbody.SetNewPhoneNumberBody
import com.welvefen.safesky.core.network.requestbody.UpdatePassWordBody
import com.welvefen.safesky.core.network.requestbody.UserProfileBody
import com.welvefen.safesky.core.network.retrofit.SafeSkyNetworkApi
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray

import java.net.UnknownHostException
import java.time.Duration
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Constructing an instance has side effects: it registers a default-network callback and starts a
 * coroutine that watches the message flow's subscribers. The WebSocket fields live in the
 * companion, so separate instances share one socket and one status.
 */
class SafeSkyNetwork(
    private val context: Application,
) : SafeSkyDataSource {

    /**
     * Holds the socket reference, its status and the scope as process-wide state, so every
     * instance of this class reads and changes the same values.
     */
    companion object {
        private const val TAG = "SafeSkyNetwork"
        private const val BASE_URL = "https://service.example"

        /**
         * Assigned when a connection is requested and again in onOpen, and cleared in onFailure.
         * It can point at a socket that has not opened yet, which is why senders check the status
         * before using it.
         */
        internal var safeSkyWebSocket: WebSocket? = null

        /**
         * Holds a WebSocketStatus ordinal. Transitions: connect moves Closed→Connecting, onOpen
         * moves to Alive, disconnect moves Alive or Connecting→Closed, and onFailure forces Closed.
         * Compare-and-set on these values lets only one caller start or stop a connection.
         */
        internal val safeSkyWsStatus: AtomicInteger =
            AtomicInteger(WebSocketStatus.Closed.ordinal)

        /**
         * CoroutineScope(Dispatchers.IO) creates its own Job, and nothing in this class cancels
         * it, so coroutines launched here are not tied to any caller and keep running after the
         * call that started them returns.
         */
        internal val networkScope = CoroutineScope(Dispatchers.IO)
    }

    private val connectivityManager = context.getSystemService(ConnectivityManager::class.java)

    /**
     * Registering during construction means onLost can call disconnectSafeSkyWebSocket at any time
     * while the registration lasts, from the ConnectivityManager callback thread.
     */
    private val defaultNetworkCallback = getDefaultNetworkCallback()
        .also { connectivityManager.registerDefaultNetworkCallback(it) }

    /**
     * Reconnect delay in seconds, read by the retry coroutine in onFailure. Each failure adds one
     * second, and a successful onOpen puts it back to 1.
     */
    private var safeSkyWsReconnectInterval: Long = 1L

    /**
     * This flow has no replay and no buffer. If no one is collecting, a message emitted from
     * onMessage is dropped, and with collectors present, emit suspends until each of them has
     * taken the value.
     */
    private val _safeSkyWebSocketMsg: MutableSharedFlow<String> =
        MutableSharedFlow<String>()
            .also { msgFlow ->
                var hasSubscriber = false
                // 根据订阅者数量连接或断开 SafeSky websocket
                networkScope.launch {
                    // hasSubscriber is touched only inside this one collecting coroutine, so only
                    // edges act. A count going from 0 to 1 connects, and a count going from 1 to 0
                    // disconnects. Going from 1 to 2, or from 2 to 1, does nothing.
                    msgFlow.subscriptionCount.collect { count ->
                        if (count > 0 && !hasSubscriber) {
                            hasSubscriber = true
                            connectSafeSkyWebSocket()
                        } else if (count == 0 && hasSubscriber) {
                            hasSubscriber = false
                            disconnectSafeSkyWebSocket()
                        }
                    }
                }
            }

    /**
     * Read-only view for callers. Collecting it is what opens the WebSocket, and stopping the last
     * collector closes it.
     */
    val safeSkyWsDroneMsg: SharedFlow<String> = _safeSkyWebSocketMsg.asSharedFlow()


    /**
     * REST calls use the client from getOkhttpClient, so they carry the version interceptor and
     * its 5-second limits. The WebSocket builds its own client and has neither.
     */
    private val retrofit = Retrofit.Builder()
        .client(getOkhttpClient())
        .baseUrl(BASE_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .build()


    private val networkApi = retrofit.create(SafeSkyNetworkApi::class.java)

    /**
     * Exceptions from the call are not caught here and reach the caller. If the code is 0 and the
     * data is null, the result is a Success holding an empty string.
     */
    override suspend fun verifyIdentity(
        token: String,
        vCode: String,
    ): MsgResult<String> = withContext(Dispatchers.IO) {
        val returnValue = networkApi.verifyIdentity(
            token = token,
            vcode = vCode
        )

        if (returnValue.code == 0) {
            val passCode = returnValue.data
            MsgResult.Success(passCode?.passcode ?: "")
        } else {
            MsgResult.ErrorMsg(returnValue.msg)
        }
    }

    override suspend fun removeAccount(
        token: String,
        passcode: PassCode,
    ): MsgResult<String> = withContext(Dispatchers.IO) {
        // No try block, so network errors propagate. Code 0 returns the server data unchanged, and
        // any other code returns the server's msg text.
        val returnValue = networkApi.removeAccount(
            token = token,
            passCode = passcode
        )

        if (returnValue.code == 0) {
            MsgResult.Success(returnValue.data)
        } else {
            MsgResult.ErrorMsg(returnValue.msg)
        }
    }

    /**
     * 返回 token
     */
    override suspend fun requestTokenByPwd(
        account: String,
        password: String,
    ): ApiResult<String> {
        // Runs in the caller's context, since it has no withContext unlike most methods here.
        // Every outcome, including a thrown exception, comes back as an ApiResult.
        return try {
            val response = networkApi.getApiTokenByPwd(
                PwdLoginBody(account, password)
            )

            // A null response falls into the else branch. Code 200 succeeds only with a non-null
            // token, so a 200 with no data gives Unknown, and 400 gives WrongPwdOrAccount.
            when (response?.code) {
                400 -> {
                    ApiResult.Error(ApiErrorType.WrongPwdOrAccount)
                }

                200 -> {
                    response.data?.token?.let {
                        ApiResult.Success(it)
                    } ?: ApiResult.Error(ApiErrorType.Unknown)
                }

                else -> {
                    ApiResult.Error(ApiErrorType.Unknown)
                }
            }

        } catch (e: UnknownHostException) {
            ApiResult.Error(ApiErrorType.NoNetwork)
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResult.Error(ApiErrorType.Unknown)
        }
    }

    override suspend fun uploadUserAvatar(token: String, avatar: ByteArray) {
        // The whole array, from offset 0 to avatar.size, goes out as one image/webp part named
        // "file". Its file name is the current epoch milliseconds followed by _avatar.webp. The
        // server's reply is discarded, and exceptions reach the caller.
        withContext(Dispatchers.IO) {
            networkApi.uploadUserAvatar(
                token = token,
                avatar = MultipartBody.Part.createFormData(
                    "file",
                    "${System.currentTimeMillis()}_avatar.webp",
                    avatar.toRequestBody(
                        "image/webp".toMediaTypeOrNull(),
                        0,
                        avatar.size
                    )
                )
            )
        }
    }

    override suspend fun updateUserProfile(
        token: String,
        body: UserProfileBody,
    ): ApiResult<Unit> = withContext(Dispatchers.IO) {
        try {
            val returnValue = networkApi.updateUserProfile(token, body)

            // Only code 200 counts as success. A null response or any other code gives
            // ServerError, so a caller cannot tell different server rejections apart.
            when (returnValue?.code) {
                200 -> ApiResult.Success(Unit)
                else -> ApiResult.Error(ApiErrorType.ServerError)
            }
        } catch (e: UnknownHostException) {
            e.printStackTrace()
            ApiResult.Error(ApiErrorType.NoNetwork)
        } catch (e: TimeoutCancellationException) {
            e.printStackTrace()
            ApiResult.Error(ApiErrorType.Timeout)
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResult.Error(ApiErrorType.ServerError)
        }
    }

    override suspend fun getAppUpdateInfo(currentVersion: String): ApiResult<AppUpdateInfoApiModel> =
        withContext(Dispatchers.IO) {
            try {
                val returnValue = networkApi.getAppUpdateInfo(version = currentVersion)

                // Success here means code 0, not 200. Every exception, including a missing
                // network, becomes ServerError.
                if (returnValue.code == 0) {
                    ApiResult.Success(returnValue.data)
                } else {
                    ApiResult.Error(ApiErrorType.ServerError)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ApiResult.Error(ApiErrorType.ServerError)
            }
        }

    override suspend fun getDevice(
        token: String,
        deviceType: Int,
    ): ApiResult<DeviceList> = withContext(Dispatchers.IO) {
        try {
            // deviceType is passed after the fixed arguments 1 and 999. Any thrown exception
            // becomes ServerError, and nothing is logged.
            val returnValue = networkApi.getDevice(token, 1, 999, deviceType)

            if (returnValue.code == 0) {
                ApiResult.Success(returnValue.data)
            } else {
                ApiResult.Error(ApiErrorType.ServerError)
            }
        } catch (e: Exception) {
            ApiResult.Error(ApiErrorType.ServerError)
        }
    }

    override suspend fun liftDevice(token: String, sn: String): ApiResult<*> =
        withContext(Dispatchers.IO) {
            // The serial number is wrapped in LiftDeviceBody. There is no try block, so unlike
            // getDeviceCount below, a failed request throws to the caller instead of returning an
            // error.
            val returnValue =
                networkApi.liftDevice(token = token, liftDeviceBody = LiftDeviceBody(sn))

            if (returnValue.code == 0) {
                ApiResult.Success(returnValue.data)
            } else {
                ApiResult.Error(ApiErrorType.ServerError)
            }
        }

    override suspend fun getDeviceCount(token: String): ApiResult<DeviceCount> =
        withContext(Dispatchers.IO) {
            try {
                val returnValue = networkApi.getDeviceCount(token)

                if (returnValue.code == 0) {
                    ApiResult.Success(returnValue.data)
                } else {
                    ApiResult.Error(ApiErrorType.ServerError)
                }
            } catch (e: Exception) {
                ApiResult.Error(ApiErrorType.ServerError)
            }
        }

    /**
     * An empty array is the only failure signal. Callers have to treat zero bytes as "no raster",
     * because every exception is swallowed.
     */
    override suspend fun getSafeZoneRaster(token: String, id: String): ByteArray =
        withContext(Dispatchers.IO) {
            try {
                val raw = networkApi.getUncontrolledAirspaceImage(
                    token = token,
                    id = id,
                )

                // ResponseBody.bytes() reads the entire body into memory at once, so the whole
                // raster is held as a single array.
                raw.bytes()
            } catch (e: Exception) {
                e.printStackTrace()
                byteArrayOf()
            }
        }

    override suspend fun querySafeZoneRasterIdList(
        token: String,
        body: QueryUncontrolledAirspaceBody,
    ): List<SafeZoneApiModel> = withContext(Dispatchers.IO) {
        try {
            networkApi.queryUncontrolledAirspace(
                token = token,
                queryUncontrolledAirspaceBody = body,
            )?.let {
                // A 200 whose data is null throws at the non-null assertion, and the catch below
                // turns that into an empty list. A null response and a non-200 code also give an
                // empty list.
                if (it.code == 200) {
                    it.data!!
                } else {
                    listOf()
                }
            } ?: listOf()
        } catch (e: Exception) {
            e.printStackTrace()
            listOf()
        }
    }

    override suspend fun getMyAllDeviceData(token: String): List<AllDeviceModel> =
        withContext(Dispatchers.IO) {
            try {
                networkApi.getAllDevice(token)?.let {
                    // Follows the same rule as querySafeSkyRasterIdList above. Empty is returned
                    // for a null response, a non-200 code, missing data on a 200, or any
                    // exception, so an empty list does not show which of these happened.
                    if (it.code == 200) {
                        it.data!!
                    } else {
                        listOf()
                    }
                } ?: listOf()
            } catch (e: Exception) {
                e.printStackTrace()
                listOf()
            }
        }

    override suspend fun getMicroWeatherData(
        token: String,
        longitude: Double,
        latitude: Double,
    ): ApiResult<WeatherResponseApiModel> = withContext(Dispatchers.IO) {
        try {
            networkApi.getMicroWeatherData(
                token = token,
                longitude = longitude,
                latitude = latitude
            )?.let { weatherResult ->
                val weatherInfo = weatherResult.data ?: return@let ApiResult.Error(
                    ApiErrorType.DataFormatError
                )

                when (weatherResult.code) {
                    200 -> {
                        ApiResult.Success(weatherInfo)
                    }

                    400 -> {
                        ApiResult.Error(ApiErrorType.ServerError)
                    }

                    else -> ApiResult.Error(ApiErrorType.Unknown)
                }
            } ?: ApiResult.Error(ApiErrorType.NoNetwork)
        } catch (e: UnknownHostException) {
            e.printStackTrace()
            ApiResult.Error(ApiErrorType.NoNetwork)
        } catch (e: TimeoutCancellationException) {
            e.printStackTrace()
            ApiResult.Error(ApiErrorType.Timeout)
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResult.Error(ApiErrorType.ServerError)
        }
    }

    override suspend fun deleteAccount(
        token: String,
        body: DeleteAccountBody,
    ): ApiResult<Unit> = withContext(Dispatchers.IO) {
        try {
            val returnValue = networkApi.deleteAccount(
                token = token,
                deleteAccountBody = body
            )

            // Codes 400, 404 and 500 are all reported as WrongSmsCode, and any other non-200 code
            // gives Unknown.
            when (returnValue?.code) {
                200 -> ApiResult.Success(Unit)
                400 -> ApiResult.Error(ApiErrorType.WrongSmsCode)
                404 -> ApiResult.Error(ApiErrorType.WrongSmsCode)
                500 -> ApiResult.Error(ApiErrorType.WrongSmsCode)
                else -> ApiResult.Error(ApiErrorType.Unknown)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResult.Error(ApiErrorType.Unknown)
        }
    }

    override suspend fun getLatestAppVersionInfo(token: String): AppVersionInfoApiModel? =
        withContext(Dispatchers.IO) {
            try {
                // The 5000 ms coroutine timeout wraps a call whose client already has 5-second
                // call and read timeouts. Whichever fires first ends the request.
                withTimeout(5000) {
                    // Every failure path returns null, so null means both "no version data" and
                    // "request failed".
                    networkApi.getLatestAppVersionInfo(token)?.data
                }
            } catch (e: UnknownHostException) {
                null
            } catch (e: TimeoutCancellationException) {
                null
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

    override suspend fun getUserProfile(token: String): ApiResult<UserProfileApiModel> =
        withContext(Dispatchers.IO) {
            try {
                // Success depends only on data being non-null, and the response code is never
                // looked at. A reply with an error code but some data still counts as Success.
                networkApi.getUserProfile(
                    token = token
                )?.data?.let { result ->
                    ApiResult.Success(result)
                } ?: ApiResult.Error(ApiErrorType.ServerError)
            } catch (e: UnknownHostException) {
                e.printStackTrace()
                ApiResult.Error(ApiErrorType.NoNetwork)
            } catch (e: TimeoutCancellationException) {
                e.printStackTrace()
                ApiResult.Error(ApiErrorType.Timeout)
            } catch (e: Exception) {
                e.printStackTrace()
                ApiResult.Error(ApiErrorType.ServerError)
            }
        }

    override suspend fun setNewPhoneNumber(
        token: String,
        body: SetNewPhoneNumberBody,
    ): ApiResult<Unit> =
        withContext(Dispatchers.IO) {
            try {
                val returnValue = networkApi.setNewPhoneNumber(
                    token = token,
                    setNewPhoneNumberBody = body
                )

                // Code 401 is read as a wrong SMS code. A null response, like any other code,
                // gives ServerError.
                when (returnValue?.code) {
                    200 -> ApiResult.Success(Unit)
                    401 -> ApiResult.Error(ApiErrorType.WrongSmsCode)
                    else -> ApiResult.Error(ApiErrorType.ServerError)
                }
            } catch (e: UnknownHostException) {
                e.printStackTrace()
                ApiResult.Error(ApiErrorType.NoNetwork)
            } catch (e: TimeoutCancellationException) {
                e.printStackTrace()
                ApiResult.Error(ApiErrorType.Timeout)
            } catch (e: Exception) {
                e.printStackTrace()
                ApiResult.Error(ApiErrorType.ServerError)
            }
        }

    override suspend fun addDevice(
        token: String,
        addDeviceBody: AddDeviceBody,
    ): MsgResult<String> = withContext(Dispatchers.IO) {
        try {
            val returnValue = networkApi.addDevice(
                token = token,
                addDeviceBody = addDeviceBody
            )

            when (returnValue.code) {
                // Code 0 is success, and null data becomes an empty string. Any exception is
                // replaced by a fixed local message, so the server's msg is used only when a
                // response actually arrives.
                0 -> MsgResult.Success(returnValue.data.orEmpty())
                else -> MsgResult.ErrorMsg(returnValue.msg)
            }
        } catch (e: Exception) {
            MsgResult.ErrorMsg("服务器请求出错")
        }
    }


    override suspend fun addDrone(
        token: String,
        droneTagBody: DroneTagBody,
    ): ApiResult<String?> = withContext(Dispatchers.IO) {
        try {
            // A null response gives NoNetwork. Code 200 can return Success holding null, since the
            // type is ApiResult<String?>.
            networkApi.addDrone(
                token = token,
                droneTagBody = droneTagBody
            )?.let {
                when (it.code) {
                    200 -> ApiResult.Success(it.data)
                    400 -> ApiResult.Error(ApiErrorType.ServerError)
                    else -> ApiResult.Error(ApiErrorType.Unknown)
                }
            } ?: ApiResult.Error(ApiErrorType.NoNetwork)
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResult.Error(ApiErrorType.Unknown)
        }
    }


    override suspend fun invalidateToken(token: String) {
        // The result is ignored, and exceptions reach the caller. This also runs in the caller's
        // context, without switching to IO.
        networkApi.invalidateToken(token)
    }


    /**
     * A cold flow: each collection makes one request and emits exactly one TokenStatus.
     */
    override fun checkTokenStatus(token: String): Flow<TokenStatus> = flow<TokenStatus> {
        networkApi.checkTokenStatus(
            token = token
        )?.data.let {
            if (it == null) {
                emit(TokenStatus())
            } else {
                // Missing fields get defaults. For example, data with token = null, valid = null
                // and expirationTime = 1700 emits token "", valid false and expirationTime 1700.
                emit(
                    TokenStatus(
                        token = it.token.orEmpty(),
                        valid = it.valid ?: false,
                        expirationTime = it.expirationTime ?: 0,
                    )
                )
            }
        }
    }.catch {
        // Any exception thrown upstream, including a network error, ends the flow with a default
        // TokenStatus() instead of failing the collector.
        emit(TokenStatus())
    }


    override suspend fun getApiTokenBySmsCode(
        phoneNumber: String,
        vCode: String,
    ): Flow<ApiResult<String>> = withContext(Dispatchers.IO) {
        // withContext only covers building this flow. The request runs later, on the collector's
        // context, each time the flow is collected. There is no catch, so exceptions reach the
        // collector.
        flow<ApiResult<String>> {
            networkApi.getApiTokenBySmsCode(
                body = with(MultipartBody.Builder()) {
                    setType(MultipartBody.FORM)
                    addFormDataPart("phone", phoneNumber)
                    addFormDataPart("code", vCode)
                    addFormDataPart("loginType", "1")
                    build()
                }
            )?.let {
                // Code 400 emits WrongSmsCode, and a null response emits NoNetwork. Code 200 emits
                // Success only when a token is present.
                when (it.code) {
                    400 -> emit(ApiResult.Error(ApiErrorType.WrongSmsCode))
                    200 -> it.data?.token?.let { token ->
                        emit(ApiResult.Success(token))
                    }
                    else -> emit(ApiResult.Error(ApiErrorType.Unknown))
                }
            } ?: emit(ApiResult.Error(ApiErrorType.NoNetwork))
        }
    }

    override suspend fun updatePassWord(
        token: String,
        updatePassWordBody: UpdatePassWordBody,
    ): MsgResult<String> = withContext(Dispatchers.IO) {
        // No try block, so failures propagate. Code 0 returns the data, and any other code returns
        // the server's msg.
        val returnValue = networkApi.updatePassWord(
            token = token,
            updatePassWordBody = updatePassWordBody
        )

        if (returnValue.code == 0) {
            MsgResult.Success(returnValue.data)
        } else {
            MsgResult.ErrorMsg(returnValue.msg)
        }
    }

    override fun requestLoginSmsCode(
        phoneNumber: String,
        isChinaPhoneNum: Int,
    ): Flow<ApiResult<Unit>> = flow<ApiResult<Unit>> {
        networkApi.requestLoginSmsCode(
            phoneNumber = phoneNumber,
            isChinaPhoneNumber = isChinaPhoneNum
        )?.let {
            // 429 and 430 both mean RequestTooFrequent, 500 and 501 both mean ServerError, 400
            // means an unsupported number and 404 means an unregistered account. Unlisted codes
            // give Unknown.
            when (it.code) {
                200 -> emit(ApiResult.Success(Unit))
                400 -> emit(ApiResult.Error(ApiErrorType.UnsupportedPhoneNumber))
                500 -> emit(ApiResult.Error(ApiErrorType.ServerError))
                501 -> emit(ApiResult.Error(ApiErrorType.ServerError))
                429 -> emit(ApiResult.Error(ApiErrorType.RequestTooFrequent))
                430 -> emit(ApiResult.Error(ApiErrorType.RequestTooFrequent))
                404 -> emit(ApiResult.Error(ApiErrorType.AccountNotRegistered))
                else -> emit(ApiResult.Error(ApiErrorType.Unknown))
            }
        } ?: emit(ApiResult.Error(ApiErrorType.ServerError))
    }.catch {
        emit(ApiResult.Error(ApiErrorType.ServerError))
    }

    override suspend fun requestSetNewPhoneNumberSmsCode(
        token: String,
        phoneNumber: String,
        isChinaPhoneNum: Int,
    ): ApiResult<Unit> = withContext(Dispatchers.IO) {
        try {
            networkApi.requestSetNewPhoneNumberSmsCode(
                token = token,
                phoneNumber = phoneNumber,
                isChinaPhoneNumber = isChinaPhoneNum
            ).let {
                // Mapping: 200 is success, 430 is too frequent, 402 is a bad number format and 401
                // is a number already in use. A null response and any other code give ServerError.
                when (it?.code) {
                    200 -> ApiResult.Success(Unit)
                    430 -> ApiResult.Error(ApiErrorType.RequestTooFrequent)
                    402 -> ApiResult.Error(ApiErrorType.WrongPhoneNumberFormat)
                    401 -> ApiResult.Error(ApiErrorType.PhoneNumberHasBeenUsed)
                    null -> ApiResult.Error(ApiErrorType.ServerError)
                    else -> ApiResult.Error(ApiErrorType.ServerError)
                }
            }
        } catch (e: UnknownHostException) {
            e.printStackTrace()
            ApiResult.Error(ApiErrorType.NoNetwork)
        } catch (e: TimeoutCancellationException) {
            e.printStackTrace()
            ApiResult.Error(ApiErrorType.Timeout)
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResult.Error(ApiErrorType.ServerError)
        }
    }


    override suspend fun requestDeleteAccountSmsCode(token: String): ApiResult<Unit> = withContext(Dispatchers.IO) {
        try {
            val returnValue = networkApi.requestDeleteAccountSmsCode(
                token = token
            )

            // Both 429 and 430 map to RequestTooFrequent. Any other non-200 code, and any
            // exception, gives Unknown.
            when (returnValue?.code) {
                200 -> ApiResult.Success(Unit)
                429 -> ApiResult.Error(ApiErrorType.RequestTooFrequent)
                430 -> ApiResult.Error(ApiErrorType.RequestTooFrequent)
                else -> ApiResult.Error(ApiErrorType.Unknown)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResult.Error(ApiErrorType.Unknown)
        }
    }

    override fun connectSafeSkyWebSocket() {
        // 防止重复执行
        if (!safeSkyWsStatus.compareAndSet(
                WebSocketStatus.Closed.ordinal,
                WebSocketStatus.Connecting.ordinal,
            )
        ) {
            return
        }

        networkScope.launch {
            // The token is read inside the coroutine, since DataStore reads suspend. The state is
            // already Connecting before this runs.
            val apiToken = context.userSessionProtoDataStore.data.first().token

            // The encoded token goes in the URL's query string, because the connection has no
            // other header-based authorization.
            val safeSkyWsUrl = "wss://service.example/v3/socket.io?Authorization=" +
                SocketIoTokenEncoder.encode(apiToken)

            // A new client is built on every connection attempt, with a 10-second connect timeout.
            // It has no version interceptor and none of the REST timeouts.
            val httpClient = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .build()

            val createClient = Request.Builder()
                .url(safeSkyWsUrl)
                .build()

            // The socket is stored straight away, before it opens. This lets a disconnect during
            // Connecting reach it through safeSkyWebSocket?.cancel().
            safeSkyWebSocket = httpClient.newWebSocket(createClient, getSafeSkyWsListener())
        }
    }

    /**
     * Acts from Alive or Connecting. In Closed this does nothing. cancel() drops the
     * connection at once, without a close handshake.
     */
    private fun disconnectSafeSkyWebSocket() {
        // Trying Alive first and then Connecting gives exactly one winner for either live state.
        // If this moves Connecting to Closed before the handshake ends, onOpen's own
        // compare-and-set fails and that listener cancels the new socket.
        if (safeSkyWsStatus.compareAndSet(
                WebSocketStatus.Alive.ordinal,
                WebSocketStatus.Closed.ordinal,
            ) || safeSkyWsStatus.compareAndSet(
                WebSocketStatus.Connecting.ordinal,
                WebSocketStatus.Closed.ordinal,
            )
        ) {
            safeSkyWebSocket?.cancel()
        }
    }

    override fun sendDroneIdMiniDataToSafeSky(vararg bodies: DroneIdMiniWsBody) {
        // 检测连接状态，连接中不进行包体转换
        val webSocketStatus = safeSkyWsStatus.get()
        if (webSocketStatus == WebSocketStatus.Alive.ordinal) {
            // Each body is serialized with HTML escaping turned off, so characters such as <, >
            // and & stay literal in the JSON text that is sent.
            bodies.forEach { body ->
                val droneJsonString = GsonBuilder().disableHtmlEscaping().create().toJson(body)

                safeSkyWebSocket?.send(droneJsonString)
            }
            return
        }

        // 正在建立连接中，等待连接成功后发送
        if (webSocketStatus == WebSocketStatus.Connecting.ordinal) {
            networkScope.launch {
                // Polls every 100 ms. For example, if onOpen fires 350 ms after this starts, the
                // checks at 0, 100, 200 and 300 ms see Connecting, and the check at 400 ms sees
                // Alive and sends.
                while (safeSkyWsStatus.get() == WebSocketStatus.Connecting.ordinal) {
                    delay(100)
                }
                // If the attempt ended in Closed (through a failure, a disconnect or a lost
                // network), these bodies are dropped without being sent.
                if (safeSkyWsStatus.get() == WebSocketStatus.Alive.ordinal) {
                    bodies.forEach { body ->
                        safeSkyWebSocket?.send(GsonBuilder().disableHtmlEscaping().create().toJson(body))
                    }
                }
            }
            return
        }

        // 状态为 Closed 进行连接，等待连接成功后发送
        if (webSocketStatus == WebSocketStatus.Closed.ordinal) {
            // connectSafeSkyWebSocket sets Connecting before it returns. So the polling loop below
            // waits for the outcome instead of falling straight through on Closed.
            connectSafeSkyWebSocket()

            networkScope.launch {
                while (safeSkyWsStatus.get() == WebSocketStatus.Connecting.ordinal) {
                    delay(100)
                }
                if (safeSkyWsStatus.get() == WebSocketStatus.Alive.ordinal) {
                    bodies.forEach { body ->
                        safeSkyWebSocket?.send(GsonBuilder().disableHtmlEscaping().create().toJson(body))
                    }
                }
            }
            return
        }
    }

    /**
     * A new listener is made for each connection attempt. All of them write to the same companion
     * state and the same message flow.
     */
    private fun getSafeSkyWsListener() = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            // A disconnect while connecting has already moved the state to Closed, so drop this socket.
            if (!safeSkyWsStatus.compareAndSet(
                    WebSocketStatus.Connecting.ordinal,
                    WebSocketStatus.Alive.ordinal,
                )
            ) {
                webSocket.cancel()
                return
            }
            // Replaces the reference stored at connect time with the socket that actually opened.
            safeSkyWebSocket = webSocket
            // Resets the reconnect delay, so the next failure after a successful open retries
            // after about one second again.
            safeSkyWsReconnectInterval = 1L
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            // OkHttp calls this on its reader thread. Emitting can suspend until every subscriber
            // takes the message, so it is launched in networkScope instead of blocking that
            // thread.
            networkScope.launch {
                _safeSkyWebSocketMsg.emit(text)
            }
        }

        /**
         * 异常关闭连接会回调这个函数
         */
        override fun onFailure(
            webSocket: WebSocket,
            t: Throwable,
            response: Response?,
        ) {
            // The state must go back to Closed, or the compare-and-set in connectSafeSkyWebSocket
            // refuses the retry. The retry runs only while someone is still subscribed.
            safeSkyWebSocket = null
            safeSkyWsStatus.set(WebSocketStatus.Closed.ordinal)

            // The retry checks the subscriber count only after the delay. If the last collector
            // stops while it waits, the connection is not reopened.
            networkScope.launch {
                delay(safeSkyWsReconnectInterval * 1_000)
                if (_safeSkyWebSocketMsg.subscriptionCount.value > 0) {
                    connectSafeSkyWebSocket()
                }
            }

            // Each failure makes the next retry delay one second longer, until a successful onOpen
            // resets it.
            safeSkyWsReconnectInterval += 1
        }
    }


    override suspend fun verifyIdentitySmsCode(token: String): MsgResult<String> =
        withContext(Dispatchers.IO) {
            // Exceptions reach the caller. Code 0 returns the data, and any other code returns the
            // server msg as ErrorMsg.
            val returnValue = networkApi.verifyIdentitySmsCode(
                token = token
            )

            if (returnValue.code == 0) {
                MsgResult.Success(returnValue.data)
            } else {
                MsgResult.ErrorMsg(returnValue.msg)
            }
        }


    /**
     * 解析 Astm 数据
     */
    private fun parseAstmDevicesJson(jsonArray: JsonArray): List<AstmDeviceApiModel> {
        return Gson().fromJson(jsonArray, Array<AstmDeviceApiModel>::class.java).filterNotNull()
    }


    /**
     * 解析 MQTT DroneId 数据
     */
    private fun parseMqttDroneIdJson(mqttDroneIdJsonArray: JsonArray): List<DroneIdApiModel> {
        val mqttDroneIdArray = Gson().fromJson(mqttDroneIdJsonArray, Array<DroneIdApiModel>::class.java)

        return mqttDroneIdArray.toList()
    }


    /**
     * 解析 RID 数据源
     */
    private fun parseRidDataJson(ridDataJsonArray: JsonArray): List<RidDataApiModel> {
        val ridDataArray = Gson().fromJson(ridDataJsonArray, Array<RidDataApiModel>::class.java)

        return ridDataArray.toList()
    }


    private fun getOkhttpClient(): OkHttpClient {
        // Falls back to "unknown" when the package info has no versionName. The result is fixed
        // once, when the Retrofit client is built.
        val versionName = context.packageManager
            .getPackageInfo(context.packageName, 0)
            .versionName
            ?: "unknown"

        // callTimeout limits the whole call, including connecting, writing and reading the
        // response, to 5 seconds. readTimeout limits each single read to 5 seconds.
        return OkHttpClient.Builder()
            .addInterceptor(VersionInterceptor(versionName))
            .readTimeout(Duration.ofMillis(5000L))
            .callTimeout(Duration.ofMillis(5000L))
            .build()
    }


    private fun getDefaultNetworkCallback() = object : ConnectivityManager.NetworkCallback() {
        // When the default network goes away, the socket is cancelled and the state goes to
        // Closed. A new connection needs a later send, a retry after a failure, or a fresh change
        // in subscriber count from 0 to 1.
        override fun onLost(network: Network) {
            disconnectSafeSkyWebSocket()
        }
    }
}
