/*
 * Lists the user's payment orders, one inflated row per order, and opens the detail screen for a
 * tapped row. The view model owns loading: the activity asks it to refresh on every resume and on
 * pull-to-refresh, and cancels that work when destroyed. Two flows drive the view while the screen
 * is started. The refreshing flag controls the swipe spinner, and each order state rebuilds the
 * whole list from scratch.
 */
package com.selsafen.feature.pay.list

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.selsafen.feature.pay.detail.OrderDetailActivity
import com.welvefen.safesky.core.model.apimodel.OrderListApiModel
import kotlinx.coroutines.launch
import unnamed.ActivityOrderListBinding
import unnamed.BaseActivity
import unnamed.ItemOrderBinding
import unnamed.OrderStatusLabels
import unnamed.PaymentLabels

class OrderListActivity : BaseActivity() {
    private val viewModel: PayListViewModel by viewModels()
    private lateinit var binding: ActivityOrderListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOrderListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnBack.setOnClickListener { finish() }
        // The flag tells the view model this refresh came from the pull gesture; the spinner
        // itself is switched by refreshingState, not here.
        binding.swipeRefresh.setOnRefreshListener { viewModel.refresh(fromPullToRefresh = true) }
        lifecycleScope.launch {
            // Both collectors run only while the activity is at least STARTED. They are cancelled
            // on stop and launched again on the next start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.refreshingState.collect { binding.swipeRefresh.isRefreshing = it } }
                launch { viewModel.uiState.collect { show(it) } }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after onCreate. A return from the detail
        // screen therefore reloads the list.
        viewModel.refresh()
    }

    override fun onDestroy() {
        // Cancels any running refresh before the activity is torn down.
        viewModel.cancelRefresh()
        super.onDestroy()
    }

    /**
     * Clears every row first, so repeated states never stack duplicate rows.
     */
    private fun show(state: OrderState) {
        binding.orderContainer.removeAllViews()
        val orders = (state as? OrderState.Success)?.orderData?.filterIsInstance<OrderListApiModel>()
        // Any state other than Success leaves orders null and shows the loading text. A Success
        // with an empty list shows the empty-list text instead.
        binding.tvEmpty.text = getString(if (orders == null) com.welvefen.safesky.R.string.pay_loading else com.welvefen.safesky.R.string.pay_order_list_empty)
        // The text view is shown for both the loading case and the empty case; it is hidden only
        // when at least one order is present.
        binding.tvEmpty.visibility = if (orders.isNullOrEmpty()) android.view.View.VISIBLE else android.view.View.GONE
        orders?.forEach { order ->
            val item = ItemOrderBinding.inflate(layoutInflater, binding.orderContainer, true)
            item.tvPlanName.text = PaymentLabels.planName(order.planCode, order.planName)
            item.tvOrderStatus.text = OrderStatusLabels.describeStatus(order.orderStatus)
            // The amount is shown as given, prefixed with the currency sign.
            item.tvPayAmount.text = "\uffe5${order.payAmount}"
            item.tvCreateTime.text = order.createTime
            item.root.setOnClickListener {
                // Each row sends its own order to the detail screen under the key order_data.
                startActivity(Intent(this, OrderDetailActivity::class.java).putExtra("order_data", order))
            }
        }
    }
}
