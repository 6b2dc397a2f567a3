package com.welvefen.safesky.core.network

import com.welvefen.safesky.core.model.apimodel.PicturePopUpApiModel
import com.welvefen.safesky.core.model.apimodel.SystemNotificationApiModel
import com.welvefen.safesky.core.model.apimodel.TaoBaoShopItemApiModel
import com.welvefen.safesky.core.model.apimodel.UserProfileApiModel
import com.welvefen.safesky.core.model.apimodel.WeatherResponseApiModelLegacy
import com.welvefen.safesky.core.model.apimodel.device.AllDeviceModel
import com.welvefen.safesky.core.network.retrofit.SsfNetworkApi
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.withContext
import unnamed.DroneMessageFlow
import unnamed.RequestTimeoutException

class SsfNetwork(
    val safeSkyWsDroneMsg: DroneMessageFlow,
    private val networkApi: SsfNetworkApi
) {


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
            catch (e: RequestTimeoutException) {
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
                    val list: List<SystemNotificationApiModel>? = Gson().fromJson<List<SystemNotificationApiModel>>(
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
            catch (e: RequestTimeoutException) {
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


}
