package com.welvefen.safesky.core.network

import com.welvefen.safesky.core.model.apimodel.VIPStateApiModel
import com.welvefen.safesky.core.model.apimodel.VipPlanApiModel
import com.welvefen.safesky.core.model.apimodel.WeatherDataApiModel
import com.welvefen.safesky.core.network.requestbody.PwdLoginBody
import com.welvefen.safesky.core.network.requestbody.WeatherBody
import com.welvefen.safesky.core.network.retrofit.SsfNetworkApi

import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

import unnamed.Log2

class SsfNetwork @Inject constructor(
    private val networkApi: SsfNetworkApi
) {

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
                        Log2.log(TAG, "getTokenByPwd: 获取凭证成功")
                        // A 200 reply with data but no token still fails. This return exits the
                        // whole function.
                        val token = data.token ?: return ApiResult.Error(ApiErrorType.Unknown)
                        ApiResult.Success(token)
                    } else {
                        Log2.log(TAG, "getTokenByPwd: data type 错误")
                        ApiResult.Error(ApiErrorType.Unknown)
                    }
                }
                resp?.code == 400 -> {
                    Log2.log(TAG, "getTokenByPwd: 用户名或密码错误")
                    ApiResult.Error(ApiErrorType.WrongPwdOrAccount)
                }
                else -> {
                    ApiResult.Error(ApiErrorType.Unknown)
                }
            }
        } catch (e: UnknownHostException) {
            Log2.log(TAG, "getTokenByPwd: 无网络连接，登录失败")
            ApiResult.Error(ApiErrorType.NoNetwork)
        } catch (e: Exception) {
            e.printStackTrace()
            Log2.log(TAG, "getTokenByPwd: 获取凭证失败")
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
                weatherResponse(body)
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

    companion object {
        private val TAG = SsfNetwork::class.java.simpleName
    }
}
