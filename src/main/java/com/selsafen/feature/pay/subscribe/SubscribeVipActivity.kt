/*
 * Subscription purchase screen. Plans from the view model are drawn as selectable rows, and the
 * pay button is enabled only once eligibility is confirmed. Paying creates an order for the
 * selected plan with the chosen payment channel, and the order state is then shown as text. A
 * pending order shows a cancel button, and a completed order opens the success screen and closes
 * this one. All view updates come from four flows collected while the activity is started.
 */
package com.selsafen.feature.pay.subscribe

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.selsafen.feature.pay.list.OrderListActivity
import com.welvefen.safesky.core.network.MsgResult
import javax.inject.Inject
import kotlinx.coroutines.launch
import unnamed.ActivitySubscribeVipBinding
import unnamed.BaseActivity
import unnamed.CallbackStore
import unnamed.OrderStatusLabels
import unnamed.PaymentLabels
import unnamed.SubscribeVipBinding

class SubscribeVipActivity : BaseActivity() {
    @Inject
    lateinit var callbackStore: CallbackStore

    private val viewModel: SubscribeViewModel by viewModels()
    private lateinit var binding: ActivitySubscribeVipBinding
    /**
     * Null until the user taps a plan row; while null, the pay button does nothing.
     */
    private var selectedPlan: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySubscribeVipBinding.inflate(layoutInflater)
        setContentView(binding.root)
        SubscribePayController(this, this, viewModel, callbackStore)
        // Back closes the screen only while the view model's canClose is true; otherwise the tap
        // is ignored.
        binding.btnBack.setOnClickListener { if (viewModel.canClose.value) finish() }
        binding.btnOrders.setOnClickListener { startActivity(Intent(this, OrderListActivity::class.java)) }
        binding.btnPay.setOnClickListener {
            val plan = selectedPlan ?: return@setOnClickListener
            // The channel is ALIPAY when that radio button is checked, and WECHAT in every other
            // case.
            viewModel.createOrder(plan, if (binding.rbAlipay.isChecked) "ALIPAY" else "WECHAT")
        }
        binding.btnCancelOrder.setOnClickListener { viewModel.cancelOrder() }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.plans.collect { showPlans(it) } }
                launch {
                    viewModel.eligibility.collect { state ->
                        binding.tvEligibility.text = when (state) {
                            EligibilityState.Checking -> "正在核对会员状态…"
                            EligibilityState.Ineligible -> "您已是会员，无需重复购买"
                            EligibilityState.Unconfirmed -> "暂时无法确认会员状态"
                            EligibilityState.Eligible -> ""
                        }
                        // Checking, Ineligible and Unconfirmed all disable paying; only Eligible
                        // enables it.
                        binding.btnPay.isEnabled = state == EligibilityState.Eligible
                    }
                }
                launch {
                    viewModel.isProcessing.collect { binding.progress.visibility = if (it) View.VISIBLE else View.GONE }
                }
                launch {
                    viewModel.orderState.collect { state ->
                        binding.tvOrderStatus.text = when (state) {
                            null -> ""
                            OrderState.Loading -> "正在核对订单结果…"
                            OrderState.Empty -> "支付已取消"
                            is OrderState.Loaded -> state.order?.let {
                                "${it.orderNo}  ${OrderStatusLabels.describeStatus(it.orderStatus)}"
                            } ?: ""
                        }
                        val order = (state as? OrderState.Loaded)?.order
                        // The cancel button appears only for a loaded order whose orderStatus is
                        // 0.
                        binding.btnCancelOrder.visibility = if (order?.orderStatus == 0) View.VISIBLE else View.GONE
                        // A loaded order with orderStatus 1 opens the success screen and finishes
                        // this activity, so that state is acted on at most once per screen.
                        if (order?.orderStatus == 1) {
                            startActivity(Intent(this@SubscribeVipActivity, SubscribeSuccessActivity::class.java))
                            finish()
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the plan rows from the last plans result. A missing, failed or non-list result
     * leaves the container empty.
     */
    private fun showPlans(result: MsgResult<*>?) {
        binding.planContainer.removeAllViews()
        val plans = (result as? MsgResult.Success<*>)?.data as? List<*> ?: return
        // Entries that are not VipPlanApiModel are skipped silently.
        plans.filterIsInstance<com.welvefen.safesky.core.model.apimodel.VipPlanApiModel>().forEach { plan ->
            val item = SubscribeVipBinding.inflate(layoutInflater, binding.planContainer, true)
            item.titleText.text = PaymentLabels.planName(plan.planCode, plan.planName)
            item.priceText.text = "\uffe5${plan.price?.toPlainString()}"
            item.originalPriceText.text = ""
            item.discountText.text = ""
            // Shows the plan duration as a count of days.
            item.subtitleText.text = "${plan.durationDays}天"
            // Marks only the row whose plan code equals the current selection.
            item.root.isActivated = plan.planCode == selectedPlan
            item.root.setOnClickListener {
                selectedPlan = plan.planCode
                // Re-draws all rows with the same result, so the activated highlight moves to the
                // tapped plan.
                showPlans(result)
            }
        }
    }
}
