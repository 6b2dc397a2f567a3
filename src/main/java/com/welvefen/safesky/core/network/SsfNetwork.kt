package com.welvefen.safesky.core.network

import android.app.Application
import android.util.Log
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.welvefen.safesky.core.model.DeviceCount
import com.welvefen.safesky.core.model.PassCode
import com.welvefen.safesky.core.model.TokenStatus
import com.welvefen.safesky.core.model.apimodel.AircraftProductNameApiModel
import com.welvefen.safesky.core.model.apimodel.AppUpdateInfoApiModel
import com.welvefen.safesky.core.model.apimodel.AppVersionInfoApiModel
import com.welvefen.safesky.core.model.apimodel.CreateOrderApiModel
import com.welvefen.safesky.core.model.apimodel.DroneIdApiModel
import com.welvefen.safesky.core.model.apimodel.FeatureStatusApiModel
import com.welvefen.safesky.core.model.apimodel.OrderListApiModel
import com.welvefen.safesky.core.model.apimodel.OrderNoApiModel
import com.welvefen.safesky.core.model.apimodel.OrderRefundApiModel
import com.welvefen.safesky.core.model.apimodel.PicturePopUpApiModel
import com.welvefen.safesky.core.model.apimodel.RemoteDevicesApiModel
import com.welvefen.safesky.core.model.apimodel.RidDataApiModel
import com.welvefen.safesky.core.model.apimodel.SystemNotificationApiModel
import com.welvefen.safesky.core.model.apimodel.TaoBaoShopItemApiModel
import com.welvefen.safesky.core.model.apimodel.UserProfileApiModel
import com.welvefen.safesky.core.model.apimodel.VIPStateApiModel
import com.welvefen.safesky.core.model.apimodel.VipPlanApiModel
import com.welvefen.safesky.core.model.apimodel.WeatherDataApiModel
import com.welvefen.safesky.core.model.apimodel.WeatherResponseApiModelLegacy
import com.welvefen.safesky.core.model.apimodel.astmdevice.AstmDeviceApiModel
import com.welvefen.safesky.core.model.apimodel.device.AllDeviceModel
import com.welvefen.safesky.core.model.apimodel.device.BindDroneResponse
import com.welvefen.safesky.core.model.apimodel.device.DeviceList
import com.welvefen.safesky.core.network.requestbody.AddDeviceBody
import com.welvefen.safesky.core.network.requestbody.CreateOrderBody
import com.welvefen.safesky.core.network.requestbody.DeleteAccountBody
import com.welvefen.safesky.core.network.requestbody.DeleteDroneBody
import com.welvefen.safesky.core.network.requestbody.DroneIdMiniWsBody
import com.welvefen.safesky.core.network.requestbody.DroneTagBody
import com.welvefen.safesky.core.network.requestbody.LiftDeviceBody
import com.welvefen.safesky.core.network.requestbody.OidBindBody
import com.welvefen.safesky.core.network.requestbody.OidCompleteBindBody
import com.welvefen.safesky.core.network.requestbody.OidUnBindBody
import com.welvefen.safesky.core.network.requestbody.OrderCancelBody
import com.welvefen.safesky.core.network.requestbody.OrderRefundBody
import com.welvefen.safesky.core.network.requestbody.PwdLoginBody
import com.welvefen.safesky.core.network.requestbody.SetNewPhoneNumberBody
import com.welvefen.safesky.core.network.requestbody.UpdatePassWordBody
import com.welvefen.safesky.core.network.requestbody.UserProfileBody
import com.welvefen.safesky.core.network.requestbody.WeatherBody
import com.welvefen.safesky.core.network.retrofit.NetworkResponse
import com.welvefen.safesky.core.network.retrofit.SsfNetworkApi
import java.io.IOException
import java.net.UnknownHostException
import java.time.Duration
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import unnamed.TokenEncoder
import unnamed.UserSessionStore

internal fun retrofit2.Response<ResponseBody>.toAirspaceDataNetworkResponse(): AirspaceDataNetworkResponse {
  val codeValue = code()

  // Fall back to the error body when there is no regular body
  val responseBody: ResponseBody? = body() ?: errorBody()

  // The code is kept alongside whichever body exists. inputStream is null only when both bodies
  // are absent.
  return AirspaceDataNetworkResponse(
      code = codeValue,
      bodyStream = responseBody?.byteStream()
  )
}

class SsfNetwork(private val context: Application) {
  internal val connectivityManager = context.getSystemService(ConnectivityManager::class.java)

  internal val defaultNetworkCallback = getDefaultNetworkCallback()

  internal var safeSkyWsReconnectInterval = 1L

  internal val safeSkyWebSocketMsg:
      MutableSharedFlow<RemoteDevicesApiModel> =
      MutableSharedFlow<RemoteDevicesApiModel>()
          .also { msgFlow ->
            // registers the network callback while the message flow has subscribers
            var isNetworkCallbackRegistered = false
            // networkScope lives in the companion, so it already exists while this initializer
            // runs. connectivityManager and defaultNetworkCallback are declared above, so they are
            // set before this collector can read them. The flag is only touched inside this single
            // collector.
            networkScope.launch {
              msgFlow.subscriptionCount.collect { count ->
                if (count > 0 && !isNetworkCallbackRegistered) {
                  isNetworkCallbackRegistered = true
                  // The socket is only opened from the network callback. So the first subscriber
                  // triggers the connection, and with no subscribers no connection is attempted.
                  connectivityManager.registerDefaultNetworkCallback(defaultNetworkCallback)
                } else if (count == 0 && isNetworkCallbackRegistered) {
                  isNetworkCallbackRegistered = false
                  connectivityManager.unregisterNetworkCallback(defaultNetworkCallback)
                  // Closing on the last unsubscribe keeps the socket from staying open with nobody
                  // collecting its messages.
                  disconnectSafeSkyWebSocket()
                }
              }
            }
          }

  val safeSkyWsDroneMsg = safeSkyWebSocketMsg.asSharedFlow()

  private val retrofit: Retrofit
  internal val networkApi: SsfNetworkApi
  internal val weatherNetworkApi: SsfNetworkApi

  init {
    retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .callFactory(getOkhttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    networkApi = retrofit.create(SsfNetworkApi::class.java)
    // newBuilder copies the shared client's interceptors and 5 s connect timeout. Only the call
    // and read timeouts are raised to 30 s.
    val weatherOkHttpClient =
        getOkhttpClient().newBuilder()
            .callTimeout(Duration.ofMillis(WEATHER_NETWORK_TIMEOUT_MS))
            .readTimeout(Duration.ofMillis(WEATHER_NETWORK_TIMEOUT_MS))
            .build()
    // Keeps the base URL and Gson converter of retrofit and swaps in only the weather client.
    weatherNetworkApi =
        retrofit.newBuilder()
            .callFactory(weatherOkHttpClient)
            .build()
            .create(SsfNetworkApi::class.java)
  }

  internal fun disconnectSafeSkyWebSocket() {
    // The compare-and-set cancels a live or connecting socket. A socket not yet created is closed
    // by onOpen once it finds the status no longer Connecting.
    if (safeSkyWsStatus.compareAndSet(
        WebSocketStatus.Alive.ordinal,
        WebSocketStatus.Closed.ordinal
    ) || safeSkyWsStatus.compareAndSet(
        WebSocketStatus.Connecting.ordinal,
        WebSocketStatus.Closed.ordinal
    )
        ) {
      safeSkyWebSocket?.cancel()
    }
  }

  private fun getDefaultNetworkCallback(): ConnectivityManager.NetworkCallback {
    return object : ConnectivityManager.NetworkCallback() {
      override fun onCapabilitiesChanged(
          network: Network,
          networkCapabilities: NetworkCapabilities
      ) {
        super.onCapabilitiesChanged(network, networkCapabilities)
        // VALIDATED is required rather than just INTERNET, so reconnects wait until the network
        // has actually been checked to reach the internet.
        val isInternetAccessAvailable =
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        if (isInternetAccessAvailable) {
          val wsStatus = safeSkyWsStatus.get()
          when (wsStatus) {
            // Only Closed leads to a connect. Repeated capability changes while Connecting or
            // Alive must not open a second socket.
            WebSocketStatus.Closed.ordinal -> {
              connectSafeSkyWebSocket()
            }

            WebSocketStatus.Connecting.ordinal -> {
              Log.w(TAG, "onSubscription: trying to connect to safesky websocket now.")
              return
            }

            WebSocketStatus.Alive.ordinal -> {
              Log.d(TAG, "onSubscription: Safesky websocket connection has been established.")
              return
            }
          }
        }
      }
    }
  }

  private fun getOkhttpClient(): OkHttpClient {
    val versionName =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "unknown"
    val versionInterceptor = VersionInterceptor(versionName)
    val logging =
        HttpLoggingInterceptor().apply {
          redactHeader("Authorization")
          // At NONE nothing is logged. The Authorization redaction only takes effect if the level
          // is raised.
          level = HttpLoggingInterceptor.Level.NONE
        }
    return OkHttpClient.Builder().run {
      addInterceptor(versionInterceptor)
      addInterceptor(logging)
      callTimeout(Duration.ofMillis(5000L))
      connectTimeout(Duration.ofMillis(5000L))
      build()
    }
  }

  /**
   * The getter builds a new listener object on every access.
   */
  private val safeSkyWsListener: WebSocketListener
    get() = object : WebSocketListener() {
      override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosed(webSocket, code, reason)
        safeSkyWsStatus.set(WebSocketStatus.Closed.ordinal)
        safeSkyWebSocket = null
        Log.d(TAG, "SafeSky websocket status: Closed")
      }

      override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        super.onFailure(webSocket, t, response)
        // A socket that has been replaced by a newer one leaves the shared state alone.
        if (webSocket !== safeSkyWebSocket) return
        safeSkyWsStatus.set(WebSocketStatus.Closed.ordinal)
        safeSkyWebSocket = null
        Log.w(TAG, "SafeSky websocket connection failed.")
        // Retries after safeSkyWsReconnectInterval seconds while the messages have subscribers, so a
        // socket disconnectSafeSkyWebSocket cancelled stays closed. onOpen resets that value to 1.
        if (safeSkyWebSocketMsg.subscriptionCount.value > 0) networkScope.launch {
          delay(safeSkyWsReconnectInterval.seconds)
          connectSafeSkyWebSocket()
        }
      }

      override fun onMessage(webSocket: WebSocket, text: String) {
        super.onMessage(webSocket, text)
        try {
          val json = JsonParser.parseString(text).asJsonObject
          val jsonMsgType = json.get("type")?.asString
          if (jsonMsgType == null) {
            Log.w(TAG, "onMessage: 无法找到 name 为 `type` 的 json token")
            return
          }
          if (jsonMsgType != "droneUpdate") {
            return
          }

          // A missing key becomes an empty array, so one absent list does not stop the other two
          // from being emitted.
          val droneIdMiniDataJsonArray =
              json.get("droneIDMiniDataForUser")?.asJsonArray
                  ?: JsonArray()
                      .also {
                        Log.w(
                            TAG,
                            "onMessage: 无法找到 name 为 'droneIDMiniData' 的 json token"
                        )
                      }
          val mqttDroneIdJsonArray =
              json.get("mqttDroneIDData")?.asJsonArray
                  ?: JsonArray()
                      .also {
                        Log.w(
                            TAG,
                            "onMessage: 无法找到 name 为 'mqttDroneIDData' 的 json token"
                        )
                      }
          val ridDataJsonArray =
              json.get("fakeData")?.asJsonArray
                  ?: JsonArray()
                      .also {
                        Log.w(
                            TAG,
                            "onMessage: 无法找到 name 为 'fakeData' 的 json token"
                        )
                      }

          val listAstmDevice = parseAstmDevicesJson(droneIdMiniDataJsonArray)
          val listDroneIdDevice = parseMqttDroneIdJson(mqttDroneIdJsonArray)
          val listRidDataDevice = parseRidDataJson(ridDataJsonArray)

          // emit suspends until subscribers take the value, so it runs in its own coroutine. That
          // keeps a slow subscriber from blocking the socket's listener thread.
          networkScope.launch {
            // Argument order is (droneId, astm, rid) to match RemoteDevicesApiModel, not the order
            // the lists were parsed in.
            emitSafeSkyMessage(listDroneIdDevice, listAstmDevice, listRidDataDevice)
          }

        } catch (ex: JsonParseException) {
          ex.printStackTrace()
          Log.w(TAG, "onMessage: failed to parse json: \n$text")
        } catch (ex: IllegalStateException) {
          ex.printStackTrace()
        }
      }

      override fun onOpen(webSocket: WebSocket, response: Response) {
        super.onOpen(webSocket, response)
        // A socket replaced by a newer one, or no longer wanted, is closed instead of kept open.
        if (webSocket !== safeSkyWebSocket || !safeSkyWsStatus.compareAndSet(
                WebSocketStatus.Connecting.ordinal,
                WebSocketStatus.Alive.ordinal
            )
        ) {
          webSocket.cancel()
          return
        }
        safeSkyWsReconnectInterval = 1L
        Log.d(TAG, "SafeSky websocket status: Alive")
      }
    }

  private fun parseAstmDevicesJson(jsonArray: JsonArray): List<AstmDeviceApiModel> {
    val gson = Gson()
    val listModel = mutableListOf<AstmDeviceApiModel>()

    val originListModel: Array<AstmDeviceApiModel?> =
        gson.fromJson(jsonArray, Array<AstmDeviceApiModel?>::class.java)
    // Null elements Gson produced for JSON nulls in the array are dropped here.
    for (model in originListModel) {
      model?.let { listModel.add(it) }
    }
    return listModel
  }

  private fun parseMqttDroneIdJson(mqttDroneIdJsonArray: JsonArray): List<DroneIdApiModel> {
    val gson = Gson()
    val originalListModel: Array<DroneIdApiModel> = gson.fromJson(
        mqttDroneIdJsonArray, Array<DroneIdApiModel>::class.java
    )
    return originalListModel.toList()
  }

  private fun parseRidDataJson(ridDataJsonArray: JsonArray): List<RidDataApiModel> {
    val gson = Gson()
    val originalListModel: Array<RidDataApiModel> = gson.fromJson(
        ridDataJsonArray, Array<RidDataApiModel>::class.java
    )
    return originalListModel.toList()
  }

  /**
   * 检验各 order 字段是否合法。
   * @return true，合法；否则 false.
   */
  private fun validOrderFields(
      orderNo: String?, planCode: String?, amount: Double,
      channel: String?, status: Int?, created: String?
  ): Boolean {
    // The absoluteValue check rejects infinities, and both comparisons are false for NaN. So 12.5
    // passes, while 0.0, -3.0, NaN and Infinity fail.
    return !orderNo.isNullOrBlank() && !planCode.isNullOrBlank() &&
        amount.absoluteValue <= Double.MAX_VALUE && amount > 0.0 &&
        !channel.isNullOrBlank() && status != null && !created.isNullOrBlank()
  }


  /**
   * Register drone id provided by user, to the cloud server.
   */
  suspend fun addDevice(token: String, addDeviceBody: AddDeviceBody): MsgResult<String> {
    return withContext(Dispatchers.IO) {
      try {
        val response = networkApi.addDevice(token, addDeviceBody)
        // This endpoint signals success with code 0, unlike addDrone and bindCompleteDrone, which
        // use 200. Null data becomes an empty string.
        if (response.code == 0) {
          MsgResult.Success(response.data ?: "")
        } else {
          MsgResult.ErrorMsg(response.msg)
        }
      } catch (e: Exception) {
        MsgResult.ErrorMsg("服务器请求出错")
      }
    }
  }

  /**
   * Register drone id provided by user, to the cloud server.
   */
  suspend fun addDrone(
    token: String,
    droneTagBody: DroneTagBody?
  ): ApiResult<String?> {
    return withContext(Dispatchers.IO) {
      try {
        val response = networkApi.addDrone(
          token = token,
          droneTagBody = droneTagBody
        )
        // A null response is reported as NoNetwork. Any thrown exception maps to Unknown instead.
        if (response == null) {
          return@withContext ApiResult.Error(ApiErrorType.NoNetwork)
        } else {
          val data = if (response.data == null) {
            null
          } else {
            response.data
          }
          return@withContext when (response.code) {
            200 -> ApiResult.Success(data)
            // Only 400 maps to ServerError. Every other non-200 code maps to Unknown.
            400 -> {
              ApiResult.Error(ApiErrorType.ServerError)
            }
            else -> ApiResult.Error(ApiErrorType.Unknown)
          }
        }
      } catch (e: Exception) {
        e.printStackTrace()
        return@withContext ApiResult.Error(ApiErrorType.Unknown)
      }
    }
  }

  suspend fun bindCompleteDrone(
    token: String,
    oidCompleteBindBody: OidCompleteBindBody
  ): MsgResult<String> {
    return withContext(Dispatchers.IO) {
      try {
        val response = networkApi.bindCompleteDrone(token, oidCompleteBindBody)
        // Success carries an empty string. Any response data is not passed on.
        if (response.code == 200) {
          MsgResult.Success("")
        } else {
          MsgResult.ErrorMsg(response.msg)
        }
      } catch (e: Exception) {
        MsgResult.ErrorMsg("服务器请求出错")
      }
    }
  }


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
            Log.w(TAG, "checkTokenStatus: timeout or data is null.")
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

        // confirmed = true only records that the server answered usefully; the server's own verdict
        // goes in isValid. A missing token becomes "" and a missing expiration becomes 0.
        emit(
            TokenStatus(
                token = actualToken,
                confirmed = true,
                isValid = isValid,
                remainTime = expirationDate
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
            Log.i(
                TAG,
                "connectSafeSkyWebSocket: SafeSky websocket is not in closed state now, skip this call."
            )
            return
        }

        networkScope.launch {
            val token = UserSessionStore.get(context).data.first().token
            // The token goes into the URL query, so it is encoded first and not sent raw.
            val tokenBase64Encoded = TokenEncoder.encode(token)

            val url = "$webSocketUrl?Authorization=$tokenBase64Encoded"
            val httpClient =
                OkHttpClient.Builder()
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build()
            val request = Request.Builder()
                .url(url)
                .build()

            // The socket is kept in the companion object, so every SsfNetwork instance shares this
            // one connection.
            SsfNetwork.safeSkyWebSocket =
                httpClient.newWebSocket(request, safeSkyWsListener)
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

        return response.toAirspaceDataNetworkResponse()
    }


    /**
     * Returns null on any exception, or when the response, its data or the product name is null.
     */
    suspend fun getAircraftProductNameBySn(sn: String): String? = withContext(Dispatchers.Default) {
        return@withContext try {
            val response = networkApi.getAircraftProductNameBySn(sn)
            response?.data?.productName
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * There is no try/catch here, so network exceptions reach the caller.
     */
    suspend fun getAirspaceDataMd5(path: String): AirspaceDataNetworkResponse = networkApi.getAirspaceDataMd5(path).toAirspaceDataNetworkResponse()

    suspend fun getApiTokenBySmsCode(phoneNumber: String, vCode: String) = withContext(Dispatchers.Default) { getApiTokenBySmsCodeRequest(phoneNumber, vCode) }

    @Suppress("TooGenericExceptionCaught")
    suspend fun getAppUpdateInfo(): ApiResult<AppUpdateInfoApiModel> = withContext(Dispatchers.Default) {
        return@withContext try {
            val response = networkApi.getAppUpdateInfo()
            if (response.code == 0) ApiResult.Success(response.data) else ApiResult.Error(ApiErrorType.ServerError)
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResult.Error(ApiErrorType.ServerError)
        }
    }

    @Suppress("TooGenericExceptionCaught")
    suspend fun getDevice(token: String, deviceType: Int): ApiResult<DeviceList> = withContext(Dispatchers.Default) {
        try {
            val response = networkApi.getDevice(token, 1, 999, deviceType)
            if (response.code == 0) ApiResult.Success(response.data) else ApiResult.Error(ApiErrorType.ServerError)
        } catch (e: Exception) {
            // Unlike the other methods, this does not print the exception.
            ApiResult.Error(ApiErrorType.ServerError)
        }
    }

    @Suppress("TooGenericExceptionCaught")
    suspend fun getDeviceCount(token: String): ApiResult<DeviceCount> = withContext(Dispatchers.Default) {
        return@withContext try {
            val response = networkApi.getDeviceCount(token)
            if (response.code == 0) ApiResult.Success(response.data) else ApiResult.Error(ApiErrorType.ServerError)
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResult.Error(ApiErrorType.ServerError)
        }
    }

    @Suppress("TooGenericExceptionCaught")
    suspend fun getFeatureStatus(): ApiResult<FeatureStatusApiModel> {
        return try {
            val response = networkApi.getFeatureStatus() ?: return ApiResult.Error(ApiErrorType.ServerError)
            if (response.code == 0) ApiResult.Success(response.data) else ApiResult.Error(ApiErrorType.ServerError)
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResult.Error(ApiErrorType.ServerError)
        }
    }

    @Suppress("TooGenericExceptionCaught")
    suspend fun getLatestAppVersionInfo(token: String?): AppVersionInfoApiModel? = withContext(Dispatchers.Default) {
        return@withContext try {
            withTimeout(5000.milliseconds) {
                fetchLatestAppVersionInfo(token ?: "")
            }
        } catch (e: UnknownHostException) {
            Log.d(TAG, "getLatestAppVersionInfo: 当前无网络连接")
            null
        } catch (e: TimeoutCancellationException) {
            Log.d(TAG, "getLatestAppVersionInfo: 服务器连接超时")
            null
        } catch (e: Exception) {
            Log.d(TAG, "getLatestAppVersionInfo: 未知的Exception")
            e.printStackTrace()
            null
        }
    }



    suspend fun getLatestPicturePopup(deviceId: String): ApiResult<PicturePopUpApiModel> {
        return withContext(IO) {
            try {
                val apiResponse = networkApi.getLatestPicturePopup(deviceId)
                apiResponse?.let { response ->
                    return@withContext when(response.code) {
                        // Success is code 0 here, while the weather, device and profile calls
                        // expect 200.
                        0 -> ApiResult.Success(response.data)
                        else -> ApiResult.Error(ApiErrorType.ServerError)
                    }
                }
                // A null response is reported as ServerError here, unlike the weather call, which
                // maps it to NoNetwork.
                ApiResult.Error(ApiErrorType.ServerError)
            }
            catch (e: Exception) {
                e.printStackTrace()
                ApiResult.Error(ApiErrorType.ServerError)
            }
        }
    }


    suspend fun getMicroWeatherData(token: String, longitude: Double, latitude: Double):  ApiResult<WeatherResponseApiModelLegacy> {
        return withContext(IO) {
            try {
                val response = networkApi.getMicroWeatherData(token, longitude, latitude)
                // A null response is treated as no connectivity.
                if(response == null) return@withContext ApiResult.Error(ApiErrorType.NoNetwork)

                return@withContext response.data?.let {
                    // Data is checked before the code, so a missing body yields DataFormatError
                    // even when the code is 400.
                    when(response.code) {
                        200 -> ApiResult.Success(it)
                        400 -> ApiResult.Error(ApiErrorType.ServerError)
                        else -> ApiResult.Error(ApiErrorType.Unknown)
                    }
                }?: ApiResult.Error(ApiErrorType.DataFormatError)
            }
            catch (e: UnknownHostException) {
                e.printStackTrace()
                ApiResult.Error(ApiErrorType.NoNetwork)
            }
            catch (e: TimeoutCancellationException) {
                e.printStackTrace()
                ApiResult.Error(ApiErrorType.Timeout)
            }
            catch (e: Exception) {
                e.printStackTrace()
                ApiResult.Error(ApiErrorType.ServerError)
            }
        }
    }


    suspend fun  getMyAllDeviceData(token: String): List<AllDeviceModel> {
        return withContext(IO) {
            try {
                val apiResponse = networkApi.getAllDevice(token)
                // Every failure (a null response, a non-200 code or an exception) becomes an empty
                // list, so callers cannot tell an error from having no devices.
                return@withContext apiResponse?.let { response ->
                    when(response.code) {
                        200 -> return@withContext response.data as List<AllDeviceModel>
                        else -> emptyList<AllDeviceModel>()
                    }
                }?: emptyList()
            }
            catch (e: Exception) {
                e.printStackTrace()
                emptyList<AllDeviceModel>()
            }
        }
    }

    suspend fun getSystemNotifications(token: String): ApiResult<List<SystemNotificationApiModel>> {
        return withContext(IO) {
            try{
                // Requests page 1 with 100 entries, so only the first 100 notifications are ever
                // returned.
                val response = networkApi.getSystemNotification(token, 1, 100)
                if(response == null) return@withContext ApiResult.Error(ApiErrorType.ServerError)

                val data = response.data as JsonObject?
                data?.let {
                    // A missing "records" field ends with ServerError before the code is checked.
                    val list: List<SystemNotificationApiModel> = Gson().fromJson<List<SystemNotificationApiModel>>(
                        data.get("records"),
                        object : TypeToken<List<SystemNotificationApiModel>>() {}.type
                    )?:return@withContext ApiResult.Error(ApiErrorType.ServerError)


                    // This endpoint signals success with code 0, not 200.
                    when(response.code) {
                        0 -> ApiResult.Success(list)
                        else -> ApiResult.Error(ApiErrorType.ServerError)
                    }
                }?:ApiResult.Error(ApiErrorType.ServerError)
            }
            catch (e: Exception) {
                e.printStackTrace()
                ApiResult.Error(ApiErrorType.ServerError)
            }
        }
    }

    suspend fun getTaoBaoShopList(): ApiResult<List<TaoBaoShopItemApiModel>> {
        return withContext(IO) {
            try {
                val apiResponse = networkApi.getTaoBaoShopList()
                return@withContext apiResponse?.let { response ->
                    when(response.code) {
                        0 -> {
                            // With code 0, a null body counts as an empty list rather than an
                            // error.
                            when (val data = response.data as List<TaoBaoShopItemApiModel>?) {
                                null -> ApiResult.Success(emptyList())
                                else -> ApiResult.Success(data)
                            }
                        }

                        else -> ApiResult.Error(ApiErrorType.ServerError)
                    }
                } ?: ApiResult.Error(ApiErrorType.ServerError)
            }
            catch (e: Exception) {
                e.printStackTrace()
                ApiResult.Error(ApiErrorType.ServerError)
            }
        }
    }

    suspend fun getUserProfile(token: String): ApiResult<UserProfileApiModel> {
        return withContext(IO) {
            try {
                val response = networkApi.getUserProfile(token)
                // Success needs both code 200 and a non-null body.
                if(response == null || response.code != 200) return@withContext ApiResult.Error(ApiErrorType.ServerError)
                val data = response.data as UserProfileApiModel? ?: return@withContext ApiResult.Error(ApiErrorType.ServerError)
                return@withContext ApiResult.Success(data)
            }
            catch (e: UnknownHostException) {
                e.printStackTrace()
                ApiResult.Error(ApiErrorType.NoNetwork)
            }
            catch (e: TimeoutCancellationException) {
                e.printStackTrace()
                ApiResult.Error(ApiErrorType.Timeout)
            }
            catch (e: Exception) {
                e.printStackTrace()
                ApiResult.Error(ApiErrorType.ServerError)
            }
        }
    }


    /**
     * Nothing here is caught, so any failure goes to the caller, and the call runs on the caller's
     * dispatcher, not IO.
     */
    suspend fun invalidateToken(token: String) {
        networkApi.invalidateToken(token)
    }


    /**
     * No try here, so network exceptions reach the caller. Any non-zero code becomes ServerError.
     */
    suspend fun liftDevice(token: String, sn: String): ApiResult<Any> = withContext(Dispatchers.Default) {
        val response = networkApi.liftDevice(token, LiftDeviceBody(sn))
        return@withContext if (response.code == 0) {
            ApiResult.Success(response.data)
        } else {
            ApiResult.Error(ApiErrorType.ServerError)
        }
    }

    suspend fun removeAccount(token: String, passcode: PassCode): MsgResult<String> =
        withContext(Dispatchers.Default) {
            val response = networkApi.removeAccount(token, passcode)
            return@withContext if (response.code == 0) {
                MsgResult.Success(response.data)
            } else {
                MsgResult.ErrorMsg(response.msg)
            }
        }

    suspend fun requestCancelOrder(token: String, orderNo: String): MsgResult<Unit> =
        withContext(Dispatchers.Default) {
            try {
                val response = networkApi.requestCancelOrder(token, OrderCancelBody(orderNo))
                // A null response counts as failure and falls back to the unconfirmed message.
                return@withContext if (response?.code == 0) {
                    MsgResult.Success(Unit)
                } else {
                    MsgResult.ErrorMsg(response?.msg ?: "取消结果待确认")
                }
            } catch (e: Exception) {
                // Rethrowing cancellation keeps the coroutine cancelled instead of turning it into
                // an error result.
                if (e is CancellationException) throw e
                // A failed call may still have reached the server, so the message asks the user to
                // check the order rather than reporting failure.
                return@withContext MsgResult.ErrorMsg("取消结果待确认，请查询订单")
            }
        }

    suspend fun requestCreateOrder(
        token: String,
        createOrderBody: CreateOrderBody
    ): MsgResult<CreateOrderApiModel> = withContext(Dispatchers.Default) {
        try {
            val response = networkApi.requestCreateOrder(token, createOrderBody)
            if (response?.code == 0) {
                return@withContext MsgResult.Success(response.data)
            } else {
                return@withContext MsgResult.ErrorMsg(response?.msg ?: "服务器请求出错")
            }
        } catch (e: Exception) {
            // Rethrown so cancellation propagates instead of surfacing as a server error.
            if (e is CancellationException) throw e
            e.printStackTrace()
            return@withContext MsgResult.ErrorMsg("服务器请求出错")
        }
    }

    suspend fun requestDeleteAccountSmsCode(token: String): ApiResult<Unit> =
        withContext(Dispatchers.Default) {
            try {
                val response = networkApi.requestDeleteAccountSmsCode(token)
                // This endpoint reports success as 200, not 0 as the others do. Both 429 and 430
                // mean too frequent.
                when (response?.code) {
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
    fun requestLoginSmsCode(phoneNumber: String, isChinaPhoneNum: Int): Flow<ApiResult<Unit>> = flow {
        // A null response counts as a server error, and the flow ends after this single emission.
        val response = networkApi.requestLoginSmsCode(phoneNumber, isChinaPhoneNum) ?: run {
            emit(ApiResult.Error(ApiErrorType.ServerError))
            return@flow
        }
        when (response.code) {
            200 -> {
                emit(ApiResult.Success(Unit))
            }

            400 -> {
                emit(ApiResult.Error(ApiErrorType.UnsupportedPhoneNumber))
            }

            404 -> {
                emit(ApiResult.Error(ApiErrorType.AccountNotRegistered))
            }

            429, 430 -> {
                emit(ApiResult.Error(ApiErrorType.RequestTooFrequent))
            }

            500, 501 -> {
                emit(ApiResult.Error(ApiErrorType.ServerError))
            }

            else -> {
                emit(ApiResult.Error(ApiErrorType.Unknown))
            }
        }
    }.catch { t ->
        when(t) {
            is IOException,
            is TimeoutCancellationException -> {
                emit(ApiResult.Error(ApiErrorType.ServerError))
            }
            else -> {
                if (t is CancellationException) throw t
                emit(ApiResult.Error(ApiErrorType.Unknown))
            }
        }
    }

    suspend fun requestOrderList(token: String): MsgResult<List<OrderListApiModel>?> {
        return try {
            val response = networkApi.requestOrderList(token)
            when (response?.code) {
                0 -> {
                    val data = response.data
                    // An empty list passes the check, because all() is true with no items, and
                    // yields Success with an empty list. Null data, or any null or invalid entry,
                    // rejects the whole list.
                    val isOrderValid = data?.run {
                        all {
                            it != null && it.run {
                                validOrderFields(
                                    orderNo = orderNo,
                                    planCode = planCode,
                                    amount = payAmount,
                                    channel = payChannel,
                                    status = orderStatus,
                                    created = createTime
                                )
                            }
                        }
                    } == true
                    if (isOrderValid) {
                        // The list has no nulls at this point. filterNotNull only narrows the
                        // element type.
                        val list = data.filterNotNull()
                        MsgResult.Success(list)
                    } else {
                        MsgResult.ErrorMsg("订单列表数据异常：存在空条目或无效必需字段")
                    }
                }

                else -> {
                    // The generic message is used when the response or its msg is null.
                    MsgResult.ErrorMsg(response?.msg ?: "服务器请求出错")
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation stops the caller instead of being reported
            // as a server error by the catch below.
            throw e
        } catch (t: Exception) {
            t.printStackTrace()
            MsgResult.ErrorMsg("服务器请求出错")
        }
    }

    suspend fun requestOrderRefund(
        token: String,
        orderRefundBody: OrderRefundBody,
    ): MsgResult<OrderRefundApiModel> {
        return try {
            val response = networkApi.requestOrderRefund(token, orderRefundBody)
            when (response?.code) {
                0 -> {
                    val expectedStatus = setOf("PROCESSING", "SUCCESS", "FAIL")
                    val data = response.data
                    // The amount must be finite and positive
                    val isRefundValid = data?.run {
                        // The response must echo the order number that was sent. NaN fails every
                        // comparison, so the abs() check rejects NaN as well as both infinities.
                        orderNo == orderRefundBody.orderNo
                                && !refundNo.isNullOrBlank() && abs(refundAmount) <= Double.MAX_VALUE
                                && refundAmount > 0 && expectedStatus.contains(refundStatus)
                    } == true
                    if (isRefundValid) {
                        MsgResult.Success(data)
                    } else {
                        // A refund that came back with code 0 but failed the checks may still have
                        // been made. The message therefore asks the user to check the order and
                        // not to apply again.
                        MsgResult.ErrorMsg("退款结果待确认，请查看订单或联系客服，勿重复申请")
                    }
                }

                else -> {
                    MsgResult.ErrorMsg(response?.msg ?: "服务器请求出错")
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (t: Exception) {
            t.printStackTrace()
            MsgResult.ErrorMsg("服务器请求出错")
        }
    }

    suspend fun requestOrderStatus(token: String, orderNo: String): MsgResult<OrderNoApiModel> = withContext(Dispatchers.IO) {
        try {
            val response = networkApi.requestOrderStatus(token, orderNo)
            when (response?.code) {
                0 -> {
                    val isOrderValid = response.data?.run {
                        // this.orderNo is the response field, and the bare orderNo is the
                        // requested one. A mismatch rejects the result even if every field is
                        // valid.
                        this.orderNo == orderNo && validOrderFields(
                            orderNo = this.orderNo,
                            planCode = planCode,
                            amount = payAmount,
                            channel = payChannel,
                            status = orderStatus,
                            created = createTime
                        )
                    } == true
                    if (isOrderValid) {
                        MsgResult.Success(response.data)
                    } else {
                        MsgResult.ErrorMsg("订单数据异常：订单号或必需字段无效")
                    }
                }

                else -> {
                    MsgResult.ErrorMsg(response?.msg ?: "服务器请求出错")
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (t: Exception) {
            t.printStackTrace()
            MsgResult.ErrorMsg("服务器请求出错")
        }
    }


    suspend fun requestSetNewPhoneNumberSmsCode(
        token: String,
        phoneNumber: String,
        isChinaPhoneNum: Int
    ): ApiResult<Unit> = withContext(Dispatchers.Default) {
        try {
            // 设置新手机号获取验证码
            val response = networkApi.requestSetNewPhoneNumberSmsCode(
                token,
                phoneNumber,
                isChinaPhoneNum
            )
            when (response?.code) {
                200 -> ApiResult.Success(Unit)
                // 该手机号已经在服务器中存在
                401 -> ApiResult.Error(ApiErrorType.PhoneNumberHasBeenUsed)
                // 非法的国际手机号
                402 -> ApiResult.Error(ApiErrorType.WrongPhoneNumberFormat)
                // 频繁获取
                430 -> ApiResult.Error(ApiErrorType.RequestTooFrequent)
                // A missing response body maps to the same error as an unknown code.
                null -> ApiResult.Error(ApiErrorType.ServerError)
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

    suspend fun requestTokenByPwd(account: String, password: String): ApiResult<String> {
        return try {
            val resp = networkApi.getApiTokenByPwd(PwdLoginBody(account, password))
            when {
                resp?.code == 200 -> {
                    val data = resp.data
                    if (data != null) {
                        Log.d(TAG, "getTokenByPwd: 获取凭证成功")
                        // A 200 reply with data but no token still fails. This return exits the
                        // whole function.
                        val token = data.token ?: return ApiResult.Error(ApiErrorType.Unknown)
                        ApiResult.Success(token)
                    } else {
                        Log.d(TAG, "getTokenByPwd: data type 错误")
                        ApiResult.Error(ApiErrorType.Unknown)
                    }
                }
                resp?.code == 400 -> {
                    Log.d(TAG, "getTokenByPwd: 用户名或密码错误")
                    ApiResult.Error(ApiErrorType.WrongPwdOrAccount)
                }
                else -> {
                    ApiResult.Error(ApiErrorType.Unknown)
                }
            }
        } catch (e: UnknownHostException) {
            Log.d(TAG, "getTokenByPwd: 无网络连接，登录失败")
            ApiResult.Error(ApiErrorType.NoNetwork)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d(TAG, "getTokenByPwd: 获取凭证失败")
            ApiResult.Error(ApiErrorType.Unknown)
        }
    }

    suspend fun requestVIPState(token: String): MsgResult<VIPStateApiModel> {
        return try {
            val result = networkApi.requestVIPState(token)
            // This endpoint signals success with code 0, not 200. A reply without vip is treated
            // as failure, and the server's msg is preferred when one exists.
            if (result?.code == 0 && result.data?.vip != null) {
                MsgResult.Success(result.data)
            } else {
                MsgResult.ErrorMsg(result?.msg ?: "服务器请求出错")
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            MsgResult.ErrorMsg("服务器请求出错")
        }
    }

    suspend fun requestVipPlans(): MsgResult<List<VipPlanApiModel>> {
        return try {
            val result = networkApi.requestVipPlans()
            val plans = result?.data
            if (result?.code == 0 && plans != null) {
                // Every plan needs a code, a name, a positive price with at most two decimals
                // and a positive duration; plan codes must not repeat.
                val allValid = plans.all { plan ->
                    val price = plan?.price
                    plan != null &&
                        !plan.planCode.isNullOrBlank() &&
                        !plan.planName.isNullOrBlank() &&
                        price != null &&
                        price.signum() > 0 &&
                        price.stripTrailingZeros().scale() <= 2 &&
                        (plan.durationDays ?: 0) > 0
                }
                // Rejects the whole list if any plan code repeats. An empty list passes both
                // checks and returns Success with no plans.
                if (allValid && plans.map { it?.planCode }.distinct().size == plans.size) {
                    // allValid already excludes null entries, so filterNotNull drops nothing here
                    // and only narrows the element type.
                    MsgResult.Success(plans.filterNotNull())
                } else {
                    MsgResult.ErrorMsg("套餐报价异常，请稍后重试")
                }
            } else {
                MsgResult.ErrorMsg("套餐价格查询失败，请重试")
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            MsgResult.ErrorMsg("套餐价格查询失败，请重试")
        }
    }

    suspend fun requestWeatherParams(body: WeatherBody): ApiResult<WeatherDataApiModel> = withContext(Dispatchers.Default) {
        try {
            // withTimeout throws TimeoutCancellationException after 30000 ms (30 s). That class
            // extends CancellationException, so its catch must stay above the rethrowing one, or a
            // timeout would escape as a cancellation instead of becoming ApiErrorType.Timeout.
            val result = withTimeout(30000L) {
                WeatherParamsRequest(this@SsfNetwork, body).run()
            }
            // A reply counts as usable only with code 0 and at least one successfully returned
            // parameter name.
            if(result?.code == 0
                && result.data?.successfulParameterNames()?.isNotEmpty() == true) {
                ApiResult.Success(result.data)
            } else {
                ApiResult.Error(ApiErrorType.ServerError)
            }
        } catch (e: TimeoutCancellationException) {
            ApiResult.Error(ApiErrorType.Timeout)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResult.Error(ApiErrorType.ServerError)
        }
    }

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
            Log.d(TAG, "sendDroneIdMiniDataToSafeSky: trying to connect to safesky websocket now, skip sending data this time.")
            // wait until connect alive or closed, check if alive to send data
            networkScope.launch {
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
            networkScope.launch {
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
        return withContext(Dispatchers.Default) {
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
            } catch (e: TimeoutCancellationException) {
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
        return withContext(Dispatchers.Default) {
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
        return withContext(Dispatchers.Default) {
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
        return withContext(Dispatchers.Default) {
            try {
                val response = networkApi.updateUserProfile(token, body)
                when (response?.code) {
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
    }


    suspend fun uploadUserAvatar(
        token: String,
        avatar: ByteArray
    ): Unit =
        withContext(Dispatchers.Default) {
            uploadUserAvatarRequest(avatar, this@SsfNetwork, token)
        }


    suspend fun verifyIdentity(
        token: String,
        vCode: String
    ): MsgResult<String> {
        return withContext(Dispatchers.Default) {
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
        return withContext(Dispatchers.Default) {
            val response = networkApi.verifyIdentitySmsCode(token)
            when (response.code) {
                0 -> MsgResult.Success(response.data)
                else -> MsgResult.ErrorMsg(response.msg)
            }
        }
    }


  companion object {
    private const val WEATHER_NETWORK_TIMEOUT_MS = 30000L
    private const val BASE_URL = "https://backend.example"
    private const val WEB_SOCKET_URL = "wss://app.backend.example/v3/socket.io"

    /**
     * Server addresses, read when an SsfNetwork is created or the socket connects. They default to
     * the values above; set them (or the system properties ssf.baseUrl / ssf.webSocketUrl) first.
     */
    @JvmStatic var baseUrl: String = System.getProperty("ssf.baseUrl", BASE_URL)
    @JvmStatic var webSocketUrl: String = System.getProperty("ssf.webSocketUrl", WEB_SOCKET_URL)
    /**
     * Socket and status live in the companion, so they are shared by every SsfNetwork instance.
     */
    internal var safeSkyWebSocket: WebSocket? = null
    private val networkScope = CoroutineScope(Job() + Dispatchers.IO)
    internal val TAG = SsfNetwork::class.java.simpleName
    /**
     * The status is stored as an enum ordinal so it can be switched atomically with compareAndSet.
     */
    internal val safeSkyWsStatus = AtomicInteger(WebSocketStatus.Closed.ordinal)
  }
}
