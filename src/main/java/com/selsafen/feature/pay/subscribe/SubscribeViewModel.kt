/*
 * Drives a subscription purchase screen: it loads plans, decides whether the signed-in account may
 * buy, creates an order, and then checks that order against the server until it reaches a result.
 * init captures the account token and session version once, and isActive compares them with the
 * repository at each step, so replies that arrive after a sign-out or account switch are dropped.
 * createOrder stores the new order number in pendingOrderNo and in saved state. updateOrderState
 * then runs checkOrder in a single cancellable job, which polls through fetchOrderStatus and
 * pollOrder and sets the order, processing and close flags. The session and VIP flow collectors
 * can reset or downgrade this state at any time.
 */
package com.selsafen.feature.pay.subscribe

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.welvefen.safesky.core.model.UserSession
import com.welvefen.safesky.core.model.apimodel.CreateOrderApiModel
import com.welvefen.safesky.core.model.apimodel.OrderNoApiModel
import com.welvefen.safesky.core.model.apimodel.VIPStateApiModel
import com.welvefen.safesky.core.model.apimodel.VipPlanApiModel
import com.welvefen.safesky.core.network.MsgResult
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import unnamed.AppSessionRepository
import unnamed.BaseViewModel
import unnamed.PayRepository
import unnamed.PaymentResult

/**
 * Only Eligible lets createOrder go ahead. Checking is the start value and is set again after a
 * status-1 order. Ineligible follows a VIP reply or a session reset. Unconfirmed follows a failed
 * VIP check or a mismatch seen by VipStateCollector.
 */
enum class EligibilityState { Checking, Eligible, Ineligible, Unconfirmed }

/**
 * Loading: the order's outcome is not known yet. Empty: the payment was cancelled.
 */
sealed interface OrderState {
    data object Loading : OrderState
    data object Empty : OrderState
    /**
     * When checkOrder sets this, order is non-null, because the cancelled case uses Empty instead.
     */
    data class Loaded(val order: OrderNoApiModel?) : OrderState
}

class SubscribeViewModel(
    private val orderService: PayRepository,
    private val orderApi: AppSessionRepository,
    private val savedStateHandle: SavedStateHandle,
) : BaseViewModel() {

    /**
     * One-shot messages for the screen, held in _event until consumeEvent clears them. A StateFlow
     * drops a value equal to the current one, so an identical Message is only delivered again
     * after the previous one was consumed.
     */
    sealed interface Event {
        data class Dispatch(val order: CreateOrderApiModel) : Event
        data class Message(val message: String) : Event
    }

    private val checksEligibility = true
    /**
     * Holds the token read once in init; isActive fails as soon as the repository's token differs
     * from it.
     */
    private var userId = ""
    /**
     * Stays -1 until init reads the repository's session version, which isActive compares against.
     */
    private var currentSessionId = -1L
    private var orderPollJob: Job? = null
    /**
     * Restored from saved state, so an order started before the process was recreated can still be
     * checked. setCurrentOrder, startWechatPay, updateOrderState and cancelOrder act only on this
     * number.
     */
    private var pendingOrderNo: String? = savedStateHandle["pending_order_no"]
    private var cachedCheckOrderNo: String? = null

    private val _plans = MutableStateFlow<MsgResult<List<VipPlanApiModel>>?>(null)
    val plans: StateFlow<MsgResult<List<VipPlanApiModel>>?> = _plans.asStateFlow()
    val eligibility = MutableStateFlow(EligibilityState.Checking)
    private val _paymentInfo = MutableStateFlow<CreateOrderApiModel?>(null)
    val paymentInfo: StateFlow<CreateOrderApiModel?> = _paymentInfo.asStateFlow()
    private val _orderState = MutableStateFlow<OrderState?>(null)
    val orderState: StateFlow<OrderState?> = _orderState.asStateFlow()
    private val _checkState = MutableStateFlow<PaymentResult?>(null)
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()
    private val _isProcessing = MutableStateFlow(false)
    val isProcessing: StateFlow<Boolean> = _isProcessing.asStateFlow()
    private val _canClose = MutableStateFlow(true)
    val canClose: StateFlow<Boolean> = _canClose.asStateFlow()
    private val _currentOrderNo = MutableStateFlow<String?>(null)
    val currentOrderNo: StateFlow<String?> = _currentOrderNo.asStateFlow()
    private val _event = MutableStateFlow<Event?>(null)

    init {
        // Token and session version are read before the collectors start and before
        // checkEligibility, because isActive compares with them. Until then userId is blank, so
        // isActive is false.
        viewModelScope.launch {
            orderApi.awaitInitialized()
            userId = orderApi.getToken()
            currentSessionId = orderApi.getSessionVersion()
            launch { orderApi.sessionFlow.collect(SessionResetCollector()) }
            launch { orderApi.vipStateFlow.filterNotNull().collect(VipStateCollector()) }
            checkEligibility()
        }
        // Plans load at once, in parallel with the session setup above.
        loadPlans()
    }

    /** True while the account this screen was opened with is still signed in. */
    private fun isActive() = userId.isNotBlank() && userId == orderApi.getToken() &&
        currentSessionId == orderApi.getSessionVersion()

    fun loadPlans() {
        viewModelScope.launch { _plans.value = orderService.fetch(forceRefresh = true) }
    }

    /** A VIP cannot buy again; a failed VIP check leaves buying closed. */
    private suspend fun checkEligibility() {
        if (!checksEligibility || !isActive()) return
        eligibility.value = EligibilityState.Checking
        // A failed or non-Success reply leaves data null, which maps to Unconfirmed below, so
        // buying stays closed.
        val data = (orderApi.refreshVipState(force = true) as? MsgResult.Success)?.data
        // The account may have changed during the request, and a stale reply must not set
        // eligibility.
        if (!isActive()) return
        eligibility.value = when (data?.vip) {
            false -> EligibilityState.Eligible
            true -> EligibilityState.Ineligible
            null -> EligibilityState.Unconfirmed
        }
    }

    private suspend fun awaitEligibilityCheck() {
        // Suspends until the current or next value is not Checking, and returns at once if it is
        // already settled.
        eligibility.first { it != EligibilityState.Checking }
    }

    fun orderStates(): StateFlow<Event?> = _event.asStateFlow()

    fun consumeEvent() {
        _event.value = null
    }

    fun pendingOrderNo(): String? = pendingOrderNo

    fun createOrder(planCode: String, payChannel: String) {
        // Ignores repeat taps while an order is being created or checked.
        if (_isProcessing.value) return
        if (!isActive()) {
            _event.value = Event.Message("请先登录")
            return
        }
        if (checksEligibility && eligibility.value != EligibilityState.Eligible) {
            _event.value = Event.Message(
                if (eligibility.value == EligibilityState.Ineligible) "您已是会员，无需重复购买" else "正在核对会员状态，请稍后再试"
            )
            return
        }
        savedStateHandle["plan_code"] = planCode
        // After a successful create, processing stays true. Only the failure branch below or
        // checkOrder's finally block clears it.
        _isProcessing.value = true
        _canClose.value = false
        _error.value = null
        _orderState.value = null
        viewModelScope.launch {
            val result = orderService.createOrder(userId, planCode, payChannel)
            if (!isActive()) return@launch
            val order = (result as? MsgResult.Success)?.data
            if (order != null) {
                // The number is kept in both places, so the order can be checked on resume even
                // after the process is recreated.
                pendingOrderNo = order.orderNo
                savedStateHandle["pending_order_no"] = order.orderNo
                _paymentInfo.value = order
                _event.value = Event.Dispatch(order)
            } else {
                // A non-ErrorMsg failure, or a Success with null data, falls back to the generic
                // message.
                val message = (result as? MsgResult.ErrorMsg)?.errorMsg ?: "创建订单失败"
                _error.value = message
                _event.value = Event.Message(message)
                _isProcessing.value = false
                _canClose.value = true
            }
        }
    }

    fun setCurrentOrder(orderNo: String) {
        // Only the pending order is recorded, and any other number is ignored.
        if (orderNo == pendingOrderNo) _currentOrderNo.value = orderNo
    }

    fun startWechatPay(orderNo: String) {
        if (orderNo == pendingOrderNo) cachedCheckOrderNo = orderNo
    }

    /** Checks the order against the server; what the payment app reported only decides how. */
    fun updateOrderState(orderNo: String, status: PaymentResult = PaymentResult.Unknown) {
        // Replies for any other order are ignored, including all of them after stopPolling has
        // cleared the number.
        if (orderNo != pendingOrderNo) return
        _checkState.value = status
        // Cancelling the previous job keeps at most one checkOrder running, so an older check
        // cannot overwrite newer state.
        orderPollJob?.cancel()
        orderPollJob = viewModelScope.launch { checkOrder(status, orderNo) }
    }

    /**
     * Unlike stopPolling, this keeps pendingOrderNo, so a later updateOrderState can check the
     * same order again.
     */
    fun suspendPolling() {
        orderPollJob?.cancel()
        orderPollJob = null
    }

    /** The order reached a final state: it is no longer checked on resume. */
    private fun stopPolling() {
        pendingOrderNo = null
        savedStateHandle.remove<String>("pending_order_no")
    }

    fun cancelOrder() {
        val orderNo = pendingOrderNo ?: return
        viewModelScope.launch {
            val result = orderService.cancelOrder(userId, orderNo)
            // Drops the reply if the account changed or a different order became pending in the
            // meantime.
            if (!isActive() || orderNo != pendingOrderNo) return@launch
            if (result is MsgResult.Success) {
                // Must run before stopPolling, because updateOrderState ignores the number once
                // pendingOrderNo is cleared. With Cancelled, checkOrder skips the fetch and sets
                // Empty.
                updateOrderState(orderNo, PaymentResult.Cancelled)
                stopPolling()
                _event.value = Event.Message("订单已取消")
            } else {
                _event.value = Event.Message((result as MsgResult.ErrorMsg).errorMsg)
            }
        }
    }

    private fun buildOrderInfo(order: OrderNoApiModel?): OrderNoApiModel? = order

    /** Without polling one reply is taken, pending or not; polling waits for a final status. */
    private suspend fun fetchOrderStatus(orderNo: String, shouldPoll: Boolean): OrderNoApiModel? = coroutineScope {
        // Makes a single attempt that also accepts status 0.
        if (!shouldPoll) return@coroutineScope pollOrder(this, orderNo, acceptPending = true)
        // Attempts 1 to 4 accept only statuses 1 to 4, and attempt 5 also accepts 0. Each unusable
        // attempt lasts about a second, so with no usable reply this returns null after roughly
        // five seconds.
        for (attempt in 1..MAX_POLLS) {
            pollOrder(this, orderNo, acceptPending = attempt == MAX_POLLS)?.let { return@coroutineScope it }
        }
        null
    }

    companion object {
        private const val MAX_POLLS = 5
    }

    inner class SessionResetCollector : FlowCollector<UserSession> {
        override suspend fun emit(value: UserSession) {
            reset(value)
        }

        suspend fun reset(session: UserSession?) {
            // If the token and session version are unchanged, nothing is reset. Otherwise all
            // order state is dropped and buying is closed by marking the account Ineligible.
            if (isActive()) return
            _paymentInfo.value = null
            _orderState.value = null
            orderPollJob?.cancel()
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

    inner class VipStateCollector : FlowCollector<MsgResult<VIPStateApiModel>> {
        override suspend fun emit(value: MsgResult<VIPStateApiModel>) {
            onVipState(result = value)
        }

        suspend fun onVipState(result: MsgResult<VIPStateApiModel>) {
            // Only an Eligible state can be downgraded here; other states are left to
            // checkEligibility.
            if (eligibility.value == EligibilityState.Eligible) {
                val data = (result as? MsgResult.Success)?.data as VIPStateApiModel?
                if (data?.vip == true) {
                    eligibility.value = EligibilityState.Ineligible
                    return
                }
                val latestId = orderApi.getNonVipSinceTime()
                // A missing value, or one that differs from the session version captured in init,
                // drops eligibility to Unconfirmed, which blocks createOrder. A matching value
                // keeps Eligible.
                if (latestId == null || latestId != currentSessionId) {
                    eligibility.value = EligibilityState.Unconfirmed
                }
            }
        }
    }

    private suspend fun checkOrder(status: PaymentResult, orderNo: String) {
        var closable = false
        var finished = false
        try {
            val isCancelled = status == PaymentResult.Cancelled
            val isHandoffPending = status == PaymentResult.HandoffRejected
            // ReportedSuccess makes one fetch that accepts a pending status. Every other status
            // except Cancelled polls.
            val needsPoll = status != PaymentResult.ReportedSuccess
            val order = when {
                // A cancel is taken as final without asking the server.
                isCancelled -> null
                else -> fetchOrderStatus(orderNo, shouldPoll = needsPoll)
            }
            if (!isActive()) return
            if (isCancelled || order != null) {
                val orderStatus = order?.orderStatus
                // Statuses 1 and 4 end the order, so pendingOrderNo is cleared and the order is
                // not checked on resume. Other statuses keep it.
                if (orderStatus == 1 || orderStatus == 4) {
                    stopPolling()
                }
                finished = isCancelled || orderStatus == 1 || orderStatus == 4
                // After a status-1 order the VIP state is fetched again. Checking is set first so
                // createOrder stays blocked until the result arrives.
                if (orderStatus == 1 && checksEligibility) {
                    eligibility.value = EligibilityState.Checking
                    viewModelScope.launch { checkEligibility() }
                }
                _orderState.value = when {
                    isCancelled -> OrderState.Empty
                    // A rejected handoff with status 0 clears the state instead of showing a
                    // pending order.
                    isHandoffPending && orderStatus == 0 -> null
                    else -> OrderState.Loaded(buildOrderInfo(order = order))
                }
                if (orderStatus != 1) {
                    // For statuses other than 1, this waits for any running eligibility check
                    // before the finally block updates the flags.
                    when (eligibility.value) {
                        EligibilityState.Checking -> awaitEligibilityCheck()
                        else -> Unit
                    }
                    return
                }
                return
            }
            // No usable reply means the outcome is unknown. For example, five attempts with no
            // final status give Loading; processing stays true while active, and closing is
            // allowed.
            _orderState.value = OrderState.Loading
            closable = true
        } finally {
            // This runs on every exit, including the early returns. Processing stays true only
            // after Loading while still active, and closing is allowed after Loading, after a paid
            // or cancelled result, or once inactive.
            _error.value = null
            _isProcessing.value = when {
                closable -> isActive()
                else -> false
            }
            // For example, status 2 while active leaves finished and closable false, so closing
            // stays blocked and processing is false.
            _canClose.value = when {
                closable || finished || !isActive() -> true
                else -> false
            }
        }
    }

    private suspend fun pollOrder(
        scope: CoroutineScope,
        orderNo: String,
        acceptPending: Boolean,
    ): OrderNoApiModel? {
        // Makes an attempt without a usable order last at least one second
        val elapsedWatcher = scope.launch {
            delay(1000L)
        }
        val response = try {
            // The request gets one second, and a timeout gives null just like a failed reply.
            withTimeoutOrNull(1000L) {
                orderService.fetchOrder(userId = userId, orderNo = orderNo)
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that cancelling orderPollJob stops the loop. Any other
            // exception counts as an unusable attempt.
            throw e
        } catch (e: Exception) {
            null
        }
        val order = (response as? MsgResult.Success)?.data as OrderNoApiModel?
        when {
            // A reply for a different order number is treated as unusable.
            order != null && order.orderNo == orderNo -> {
                val status = order.orderStatus
                when {
                    status != null && status in 1..4 -> {
                        // The watcher is cancelled so the enclosing coroutineScope in
                        // fetchOrderStatus does not wait out its delay before returning.
                        elapsedWatcher.cancel()
                        return order
                    }
                    acceptPending && status == 0 -> {
                        elapsedWatcher.cancel()
                        return order
                    }
                }
            }
        }
        // Waiting for the watcher paces the retry loop at about one attempt per second.
        elapsedWatcher.join()
        return null
    }
}
