/*
 * Turns order events from SubscribeViewModel into WeChat or Alipay payment hand-offs for one
 * activity and reports each outcome back to the view model. The init block registers both SDKs,
 * attaches itself as a lifecycle observer and collects order events only while the owner is
 * resumed. Resume re-checks any pending order, pause suspends polling, and destroy detaches the
 * WeChat API. pendingOrders is shared by the WeChat hand-off, which derives extData from it, and
 * the resume check.
 */
package com.selsafen.feature.pay.subscribe

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.alipay.sdk.app.PayTask
import com.welvefen.safesky.core.model.apimodel.CreateOrderApiModel
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.AlipaySdk
import unnamed.CallbackStore
import unnamed.PaymentResult
import unnamed.showToast

class SubscribePayController(
    private val activity: FragmentActivity,
    private val owner: LifecycleOwner,
    private val viewModel: SubscribeViewModel,
    private val pendingOrders: CallbackStore,
) : DefaultLifecycleObserver {
    private val wxApi = WXAPIFactory.createWXAPI(activity.applicationContext, WECHAT_APP_ID, true)

    init {
        wxApi.registerApp(WECHAT_APP_ID)
        AlipaySdk.init(activity.applicationContext, ALIPAY_APP_ID)
        owner.lifecycle.addObserver(this)
        owner.lifecycleScope.launch {
            // Collection stops below RESUMED, so events raised while paused are handled only after
            // the screen resumes.
            owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.orderStates().collect { state ->
                    if (state != null) {
                        // The event is consumed before it is acted on, so a collection restarted
                        // by repeatOnLifecycle does not handle it twice.
                        viewModel.consumeEvent()
                    }
                    when (state) {
                        is SubscribeViewModel.Event.Dispatch -> handleOrder(state.order)
                        is SubscribeViewModel.Event.Message -> activity.showToast(state.message)
                        null -> Unit
                    }
                }
            }
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        // With no pending order number, resume does nothing.
        val pending = viewModel.pendingOrderNo() ?: return
        viewModel.updateOrderState(pending, pendingOrders.check(pending))
    }

    override fun onPause(owner: LifecycleOwner) {
        viewModel.suspendPolling()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        wxApi.detach()
    }

    private fun handleOrder(order: CreateOrderApiModel) {
        viewModel.setCurrentOrder(order.orderNo)
        // If the view model did not adopt this order as current, the event is dropped and no
        // payment app is opened.
        if (viewModel.currentOrderNo.value != order.orderNo) return
        try {
            when (order.payChannel) {
                "WECHAT" -> {
                    viewModel.startWechatPay(order.orderNo)
                    // sendReq returns false when the WeChat request cannot be sent; the order is
                    // then checked and marked HandoffRejected.
                    if (!sendWechatPay(order)) {
                        pendingOrders.check(order.orderNo)
                        activity.showToast("未能调起微信，正在核对订单结果")
                        viewModel.updateOrderState(order.orderNo, PaymentResult.HandoffRejected)
                    }
                }

                else -> launchAlipay(order)
            }
        } catch (error: Exception) {
            // Any exception lands here, including a requireNotNull failure on missing pay params,
            // and the order is updated with no payment result.
            activity.showToast("未能调起付款，正在核对订单结果")
            viewModel.updateOrderState(order.orderNo)
        }
    }

    private fun launchAlipay(request: CreateOrderApiModel) {
        owner.lifecycleScope.launch {
            // NonCancellable lets the result still reach the view model if the lifecycle scope is
            // cancelled while Alipay is showing.
            withContext(NonCancellable) {
                val state = try {
                    withContext(Dispatchers.IO) {
                        // payV2 blocks until Alipay returns, so it runs on IO; a missing
                        // orderString throws and becomes Unknown.
                        val result = PayTask(activity).payV2(requireNotNull(request.payParams?.orderString), true)
                        PaymentResult.fromResultStatus(result?.get("resultStatus"))
                    }
                } catch (error: Exception) {
                    PaymentResult.Unknown
                }
                viewModel.updateOrderState(request.orderNo, state)
            }
        }
    }

    private fun sendWechatPay(order: CreateOrderApiModel): Boolean {
        val params = requireNotNull(order.payParams)
        val request = PayReq().apply {
            appId = params.appId
            partnerId = params.partnerId
            prepayId = params.prepayId
            packageValue = params.packageValue
            nonceStr = params.nonceStr
            timeStamp = params.timeStamp
            sign = params.sign
        }
        val orderNo = order.orderNo
        val prepayId = params.prepayId
        // A null prepayId throws here before sendReq, and handleOrder's catch reports it.
        request.extData = pendingOrders.extDataFor(orderNo, requireNotNull(prepayId))
        return wxApi.sendReq(request)
    }

    companion object {
        private const val ALIPAY_APP_ID = "YOUR_ALIPAY_APP_ID"
        private const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"
    }
}
