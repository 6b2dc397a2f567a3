package com.welvefen.safesky.core.network

import com.welvefen.safesky.core.model.DeviceCount
import com.welvefen.safesky.core.model.apimodel.AircraftProductNameApiModel
import com.welvefen.safesky.core.model.apimodel.AppUpdateInfoApiModel
import com.welvefen.safesky.core.model.apimodel.AppVersionInfoApiModel
import com.welvefen.safesky.core.model.apimodel.FeatureStatusApiModel
import com.welvefen.safesky.core.model.apimodel.device.DeviceList
import com.welvefen.safesky.core.network.retrofit.SsfNetworkApi
import java.net.UnknownHostException
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import unnamed.Log2

@Suppress("BlockingMethodInNonBlockingContext")
class SsfNetwork(private val networkApi: SsfNetworkApi) {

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
                getLatestAppVersionInfoRequest(token)
            }
        } catch (e: UnknownHostException) {
            Log2.log(TAG, "getLatestAppVersionInfo: 当前无网络连接")
            null
        } catch (e: TimeoutCancellationException) {
            Log2.log(TAG, "getLatestAppVersionInfo: 服务器连接超时")
            null
        } catch (e: Exception) {
            Log2.log(TAG, "getLatestAppVersionInfo: 未知的Exception")
            e.printStackTrace()
            null
        }
    }

    companion object {
        val TAG = SsfNetwork::class.java.simpleName
    }
}
