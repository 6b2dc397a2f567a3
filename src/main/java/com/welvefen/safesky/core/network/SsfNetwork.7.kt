package com.welvefen.safesky.core.network

import com.welvefen.safesky.core.model.apimodel.OrderListApiModel
import com.welvefen.safesky.core.model.apimodel.OrderNoApiModel
import com.welvefen.safesky.core.model.apimodel.OrderRefundApiModel
import com.welvefen.safesky.core.network.requestbody.OrderRefundBody
import com.welvefen.safesky.core.network.retrofit.NetworkResponse
import com.welvefen.safesky.core.network.retrofit.SsfNetworkApi
import java.util.concurrent.CancellationException
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

class SsfNetwork(
    private val networkApi: SsfNetworkApi
) {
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
        when(t.errorType()) {
            is ApiErrorType.NetworkError,
            is ApiErrorType.Timeout -> {
                emit(ApiResult.Error(ApiErrorType.ServerError))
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

}
