package com.selsafen.feature.pay.subscribe

import com.welvefen.safesky.core.model.UserSession
import com.welvefen.safesky.core.model.apimodel.OrderNoApiModel
import com.welvefen.safesky.core.model.apimodel.VIPStateApiModel
import com.welvefen.safesky.core.network.MsgResult
import java.util.concurrent.CancellationException
import unnamed.PaymentResult
import unnamed.a90
import unnamed.lh1
import unnamed.ni3
import unnamed.o92
import unnamed.qt7
import unnamed.v81

class SubscribeViewModel {

    inner class SessionResetCollector : o92<UserSession> {
        override suspend fun emit(value: UserSession) {
            reset(value)
        }

        suspend fun reset(session: UserSession?) {
            // Nothing is cleared while isActive() returns true.
            if (isActive()) return
            _paymentInfo.value = null
            _orderState.value = null
            orderPollJob?.let { ni3.a.a(it, null, 1, null) }
            orderPollJob = null
            _checkState.value = null
            pendingOrderNo = null
            cachedCheckOrderNo = null
            _error.value = null
            _isProcessing.value = false
            _canClose.value = true
            if (checksEligibility) {
                eligibility.value = EligibilityState.Ineligible
            }
        }
    }

    inner class VipStateCollector : o92<MsgResult> {
        override suspend fun emit(value: MsgResult) {
            onVipState(result = value)
        }

        suspend fun onVipState(result: MsgResult) {
            if (eligibility.value == EligibilityState.Eligible) {
                val data = (result as? MsgResult.Success)?.data as VIPStateApiModel?
                if (data?.vip == true) {
                    eligibility.value = EligibilityState.Ineligible
                    return
                }
                val latestId = orderApi.latestOrderId()
                // Eligible drops to Unconfirmed when there is no latest order id or it differs
                // from currentSessionId.
                if (latestId == null || latestId != currentSessionId) {
                    eligibility.value = EligibilityState.Unconfirmed
                }
            }
        }
    }

    /**
     * Cancelled skips the fetch entirely, ReportedSuccess fetches without polling, and every other
     * status polls.
     */
    private suspend fun checkOrder(status: PaymentResult, orderNo: String) {
        var closable = false
        try {
            val isCancelled = status == PaymentResult.Cancelled
            val isHandoffPending = status == PaymentResult.HandoffRejected
            val needsPoll = status != PaymentResult.ReportedSuccess
            val order = when {
                isCancelled -> null
                else -> fetchOrderStatus(orderNo, shouldPoll = needsPoll)
            }
            if (!isActive()) return
            if (isCancelled || order != null) {
                val orderStatus = order?.orderStatus
                if (orderStatus == 1 || orderStatus == 4) {
                    orderApi.stopPolling()
                }
                if (orderStatus == 1 && checksEligibility) {
                    eligibility.value = EligibilityState.Checking
                }
                _orderState.value = when {
                    isCancelled -> OrderState.Empty
                    // A rejected handoff whose order is still pending (status 0) leaves the order
                    // state null rather than showing the order.
                    isHandoffPending && orderStatus == 0 -> null
                    else -> OrderState.Loaded(buildOrderInfo(order = order))
                }
                // Both branches return, so Loading below is reached only when a non-cancelled
                // fetch came back null.
                if (orderStatus != 1) {
                    when (eligibility.value) {
                        EligibilityState.Checking -> awaitEligibilityCheck()
                        else -> Unit
                    }
                    return
                }
                return
            }
            _orderState.value = OrderState.Loading
            closable = true
        } finally {
            // This runs on every exit, including the early returns. Processing stays true only
            // after Loading while still active, and closing is allowed after Loading or once
            // inactive.
            _error.value = null
            _isProcessing.value = when {
                closable -> isActive()
                else -> false
            }
            _canClose.value = when {
                closable || !isActive() -> true
                else -> false
            }
        }
    }

    private suspend fun pollOrder(
        scope: v81,
        orderNo: String,
        acceptPending: Boolean,
    ): OrderNoApiModel? {
        // Makes an attempt without a usable order last at least one second
        val elapsedWatcher = a90.d(scope) {
            lh1.a(1000L)
        }
        val response = try {
            qt7.e(1000L) {
                orderService.fetchOrder(userId = userId, orderNo = orderNo)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
        val order = (response as? MsgResult.Success)?.data as OrderNoApiModel?
        when {
            // A response for a different order number counts as no usable order.
            order != null && order.orderNo == orderNo -> {
                val status = order.orderStatus
                when {
                    status != null && status in 1..4 -> {
                        ni3.a.a(elapsedWatcher, null, 1, null)
                        return order
                    }
                    // Pending status 0 is returned only when the caller accepts it; statuses 1 to
                    // 4 always are.
                    acceptPending && status == 0 -> {
                        ni3.a.a(elapsedWatcher, null, 1, null)
                        return order
                    }
                }
            }
        }
        elapsedWatcher.r0()
        return null
    }
}
