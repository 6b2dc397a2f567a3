package com.welvefen.safesky.core.network

import com.welvefen.safesky.core.model.PassCode
import com.welvefen.safesky.core.model.apimodel.CreateOrderApiModel
import com.welvefen.safesky.core.network.requestbody.CreateOrderBody
import com.welvefen.safesky.core.network.requestbody.LiftDeviceBody
import com.welvefen.safesky.core.network.requestbody.OrderCancelBody
import com.welvefen.safesky.core.network.retrofit.SsfNetworkApi
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Retrofit

@Singleton
class SsfNetwork @Inject constructor(
    retrofit: Retrofit
) {
    /**
     * Created once, since this class is a singleton.
     */
    private val networkApi = retrofit.create(SsfNetworkApi::class.java)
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
}
