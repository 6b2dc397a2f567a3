/*
 * Drives a refund screen: it loads an order, checks that the session has not changed, submits a
 * refund and then re-reads the order until its status settles. Each stage is published through
 * state flows, and a channel delivers the refund result once. loadJob captures the session token
 * and version once, and isAccountValid rechecks them after network calls, so results that arrive
 * after an account switch are dropped. submitCount works as a request generation, and
 * submittingState blocks both entry points while a refund runs.
 */
package com.selsafen.feature.pay.detail

import androidx.lifecycle.viewModelScope
import com.welvefen.safesky.core.model.apimodel.OrderNoApiModel
import com.welvefen.safesky.core.model.apimodel.OrderRefundApiModel
import com.welvefen.safesky.core.network.MsgResult
import com.welvefen.safesky.core.network.requestbody.OrderRefundBody
import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import unnamed.AppSessionRepository
import unnamed.BaseViewModel
import unnamed.OrderRepository
import unnamed.PayRepository
import unnamed.PayWindowChecker

class OrderRefundViewModel(
    private val refundRepository: OrderRepository,
    private val appRepository: AppSessionRepository,
    private val orderRepository: PayRepository,
) : BaseViewModel() {
    /**
     * These are the screen stages; paymentState is null when none applies, for example after
     * loading an order whose status is not 4.
     */
    sealed interface RefundState {
        data object CheckingState : RefundState {
            override fun toString(): String = "Checking"
        }
        data object UnavailableState : RefundState {
            override fun toString(): String = "Unavailable"
        }
        data object SubmittingState : RefundState {
            override fun toString(): String = "Submitting"
        }
        data object SuccessState : RefundState {
            override fun toString(): String = "Success"
        }
    }

    /**
     * Each checkOrderStatus call takes the next value, and only the coroutine holding the latest
     * value may publish; submitRefund also bumps it.
     */
    private var submitCount = 0L
    private val paymentState = MutableStateFlow<RefundState?>(null)
    val paymentStateFlow = paymentState.asStateFlow()
    private val submittingState = MutableStateFlow(false)
    val submittingFlow = submittingState.asStateFlow()
    /**
     * The buffered channel hands each refund outcome to a collector once; send suspends only when
     * the buffer is full.
     */
    private val intentChannel = Channel<Boolean>(Channel.BUFFERED)
    val orderEvents = intentChannel.receiveAsFlow()
    private val orderResultState = MutableStateFlow<MsgResult<*>?>(null)
    val orderResultFlow = orderResultState.asStateFlow()
    private val orderDetailState = MutableStateFlow<OrderNoApiModel?>(null)
    val orderDetailFlow = orderDetailState.asStateFlow()
    private var accountId = ""

    /**
     * This is read synchronously, but accountId stays blank until loadJob finishes, so
     * isAccountValid is false until then.
     */
    private var userId = appRepository.getSessionVersion()
    /**
     * Waits for session initialisation and then captures the token and version; checkOrderStatus
     * joins this job before its first request.
     */
    private val loadJob = viewModelScope.launch {
        appRepository.awaitInitialized()
        accountId = appRepository.getToken()
        userId = appRepository.getSessionVersion()
    }

    /**
     * True only when a token was captured and both the token and the session version still match
     * the repository; a logout that changes the token causes every pending result to be ignored.
     */
    fun isAccountValid()= accountId.isNotBlank() && accountId == appRepository.getToken()&&userId==appRepository.getSessionVersion()
    /**
     * Publishes the fetched order only if the session is unchanged and the response carries the
     * requested order number; otherwise it returns null and leaves the flows untouched.
     */
    suspend fun fetchOrder(orderNo: String): OrderNoApiModel? {
        val result = (orderRepository.getOrder(accountId, orderNo) as? MsgResult.Success<*>)?.data as? OrderNoApiModel
        if (!isAccountValid() || result?.orderNo != orderNo) return null
        orderResultState.value = MsgResult.Success(result)
        orderModel = result
        orderDetailState.value = result
        return result
    }

    fun checkOrderStatus(orderNo: String) {
        // Ignored while a refund is being submitted, so the refund's states are not reset.
        if (submittingState.value) return
        val id = (submitCount + 1).also { submitCount = it }
        // Clears old data so the UI shows the checking state rather than a stale order.
        orderResultState.value = null
        orderDetailState.value = null
        paymentState.value = RefundState.CheckingState
        viewModelScope.launch {
            // Without this join, the request could run with a blank account id.
            loadJob.join()
            val result = if (!isAccountValid()) {
                MsgResult.ErrorMsg("账号已切换")
            } else {
                orderRepository.getOrder(accountId, orderNo)
            }
            // A newer check or a refund submission started in the meantime, so this response is
            // dropped.
            if (id != submitCount) return@launch
            if (!isAccountValid()) {
                orderModel = null
                orderResultState.value = MsgResult.ErrorMsg("账号已切换")
                orderDetailState.value = null
                paymentState.value = RefundState.UnavailableState
                return@launch
            }

            orderResultState.value = result
            val data = (result as? MsgResult.Success<*>)?.data as? OrderNoApiModel
            if (data != null) {
                orderModel = data
            }
            // On a failed response, the last successfully loaded order is shown again, while
            // orderResultFlow carries the error.
            orderDetailState.value = orderModel

            // Only status 4 maps to SuccessState; any other status, or a failure, leaves no stage.
            paymentState.value =
                if (data?.orderStatus == 4) {
                    RefundState.SuccessState
                } else {
                    null
                }
        }
    }

    /**
     * Holds the last order from a successful load and keeps it across failed checks.
     */
    private var orderModel: OrderNoApiModel? = null

    fun submitRefund(body: OrderRefundBody) {
        if (submittingState.value) return
        // A refund is allowed only for the currently loaded order, when PayWindowChecker accepts
        // it and the session is unchanged; otherwise the call does nothing.
        val data = (orderResultState.value as? MsgResult.Success<*>)?.data as? OrderNoApiModel
        if (data?.orderNo != body.orderNo || !PayWindowChecker.isRecentPaidOrder(data) || !isAccountValid()) {
            return
        }
        submittingState.value = true
        paymentState.value = RefundState.SubmittingState
        // Invalidates any in-flight checkOrderStatus so it cannot overwrite the submitting state.
        submitCount += 1
        viewModelScope.launch {
            // Set on a SUCCESS reply, so the refund still counts as done if the 10 s timeout
            // expires during the follow-up fetch.
            var refunded = false
            try {
                // Returns null after 10 000 ms; with refunded still false, that yields
                // UnavailableState.
                val doneBeforeEnd = withTimeoutOrNull(10_000) {
                    // Re-fetches just before refunding to confirm the order is still eligible.
                    val currentOrder = fetchOrder(body.orderNo)
                    if (!isAccountValid() || currentOrder?.orderNo!=body.orderNo || !PayWindowChecker.isRecentPaidOrder(currentOrder)) {
                        return@withTimeoutOrNull false
                    }

                    val result = refundRepository.refund(accountId,body)
                    val refundResult = (result as? MsgResult.Success<*>)?.data as? OrderRefundApiModel
                    if (!isAccountValid()) return@withTimeoutOrNull false
                    // A failure, or a reply for a different order, refreshes the order and reports
                    // failure.
                    if (refundResult?.orderNo == body.orderNo) {
                        when (refundResult?.refundStatus) {
                            "SUCCESS" -> {
                                refunded = true
                                fetchOrder(body.orderNo)
                                true
                            }

                            "PROCESSING" -> {
                                delay(1000)
                                var latestOrder = fetchOrder(body.orderNo)
                                var paid = false
                                // Poll until the order shows as refunded or the account changes
                                while (isAccountValid() && latestOrder != null) {
                                    // Status 4 ends polling as a success, and a null fetch ends it
                                    // as a failure; otherwise only the timeout stops the loop.
                                    if (latestOrder.orderStatus == 4) {
                                        paid = true
                                        break
                                    }
                                    delay(1000)
                                    latestOrder = fetchOrder(body.orderNo)
                                }
                                paid
                            }

                            else -> {
                                fetchOrder(body.orderNo)
                                false
                            }
                        }
                    } else {
                        fetchOrder(body.orderNo)
                        false
                    }
                }
                // After a session change, no outcome or event is published; finally still clears
                // submittingState.
                if (!isAccountValid()) {
                    return@launch
                }
                val success = doneBeforeEnd == true || refunded
                if (success) {
                    paymentState.value = RefundState.SuccessState
                    // A profile refresh is requested only after a confirmed refund.
                    appRepository.scheduleProfileRefresh()
                } else {
                    paymentState.value = RefundState.UnavailableState
                }
                submittingState.value = false
                // Sent after submittingState is cleared, so the controls are enabled again by the
                // time a collector handles the event.
                intentChannel.send(success)
            } catch (e: CancellationException) {
                // Cancellation, including viewModelScope teardown, is rethrown so it is not
                // reported as a refund failure.
                throw e
            } catch (_: Exception) {
                paymentState.value = RefundState.UnavailableState
                submittingState.value = false
                if (isAccountValid()) intentChannel.send(false)
            } finally {
                // Releases the submitting lock on every exit path, including cancellation and the
                // early return for an account change.
                submittingState.value = false
            }
        }
    }
}
