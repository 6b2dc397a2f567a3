package com.welvefen.safesky.core.network

import android.app.Application
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.welvefen.safesky.core.model.apimodel.DroneIdApiModel
import com.welvefen.safesky.core.model.apimodel.RidDataApiModel
import com.welvefen.safesky.core.model.apimodel.astmdevice.AstmDeviceApiModel
import com.welvefen.safesky.core.network.requestbody.AddDeviceBody
import com.welvefen.safesky.core.network.requestbody.DroneTagBody
import com.welvefen.safesky.core.network.requestbody.OidCompleteBindBody
import com.welvefen.safesky.core.network.retrofit.SsfNetworkApi
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.absoluteValue
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.logging.HttpLoggingInterceptor
import unnamed.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import unnamed.Log

class SsfNetwork(private val context: Application) {
  private val connectivityManager = context.getSystemService(ConnectivityManager::class.java)

  private val defaultNetworkCallback = getDefaultNetworkCallback()

  private var safeSkyWsReconnectInterval = 1L

  internal val safeSkyWebSocketMsg:
      MutableSharedFlow<Triple<List<DroneIdApiModel>, List<AstmDeviceApiModel>, List<RidDataApiModel>>> =
      MutableSharedFlow<Triple<List<DroneIdApiModel>, List<AstmDeviceApiModel>, List<RidDataApiModel>>>()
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

  private val safeSkyWsDroneMsg = safeSkyWebSocketMsg.asSharedFlow()

  private val retrofit: Retrofit
  internal val networkApi: SsfNetworkApi
  internal val weatherNetworkApi: SsfNetworkApi

  init {
    retrofit =
        Retrofit.Builder()
            .baseUrl(BASE_URL)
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

  private fun disconnectSafeSkyWebSocket() {
    // The compare-and-set only cancels a live socket. A socket still Connecting is not cancelled
    // here.
    if (safeSkyWsStatus.compareAndSet(
        WebSocketStatus.Alive.ordinal,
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
        safeSkyWsStatus.set(WebSocketStatus.Closed.ordinal)
        safeSkyWebSocket = null
        Log.w(TAG, "SafeSky websocket connection failed.")
        // Retries after safeSkyWsReconnectInterval seconds. onOpen resets that value to 1.
        networkScope.launch {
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
            // Triple order is (droneId, astm, rid) to match the flow's type, not the order the
            // lists were parsed in.
            safeSkyWebSocketMsg.emit(Triple(listDroneIdDevice, listAstmDevice, listRidDataDevice))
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
        safeSkyWsStatus.set(WebSocketStatus.Alive.ordinal)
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

  companion object {
    private const val WEATHER_NETWORK_TIMEOUT_MS = 30000L
    private const val BASE_URL = "https://backend.example"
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
