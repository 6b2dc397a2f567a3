/*
 * Shows system notifications in a list. Each time the screen starts, it asks the view model to
 * load them and then mark them read. A second collector renders every emitted state by toggling
 * the loading, list and empty views. The adapter is refilled only when the list differs from the
 * last rendered one, and both close and back finish the screen.
 */
package com.welvefen.safesky.feature.me.notification

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.welvefen.safesky.R
import com.welvefen.safesky.databinding.ActivityNotificationBinding
import kotlinx.coroutines.launch
import unnamed.BaseActivity
import unnamed.ItemSpacingDecoration
import unnamed.NotificationAdapter
import unnamed.NotificationItem

class NotificationActivity : BaseActivity() {

    private val viewModel: NotificationViewModel by viewModels()
    private lateinit var binding: ActivityNotificationBinding
    /**
     * Last rendered state; it is null before the first render, which forces the first adapter
     * fill.
     */
    private var previousState: NotificationUiState? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityNotificationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val itemAdapter = NotificationAdapter()

        val defaultDecoration = resources.getDimensionPixelSize(R.dimen.d8)
        binding.recyclerView.apply {
            addItemDecoration(ItemSpacingDecoration(defaultDecoration))
            layoutManager = LinearLayoutManager(this@NotificationActivity)
            adapter = itemAdapter
        }

        lifecycleScope.launch {
            // Reruns on every return to STARTED; markNotificationsRead runs only after the
            // suspending load returns, so it sees the fetched list.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.loadNotifications()
                viewModel.markNotificationsRead()
            }
        }

        lifecycleScope.launch {
            // Runs in a separate coroutine because collect never returns, so updates, Loading
            // included, render while the load is still running.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { render(it) }
            }
        }

        binding.closeButton.setOnClickListener { onCloseClick(it) }
    }

    /**
     * Registered in onStart and removed in onStop, so the dispatcher holds it only while the
     * screen is started and never adds it twice.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        onBackPressedDispatcher.addCallback(backCallback)
    }

    override fun onStop() {
        super.onStop()
        backCallback.remove()
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    private fun ignoreClick(){

    }

    private fun render(state: NotificationUiState) {
        when (state.pageType) {
            NotificationUiState.PageType.Loading -> {
                // INVISIBLE keeps the list's layout space, while isVisible = false in the other
                // branches sets GONE.
                binding.recyclerView.visibility = View.INVISIBLE
                binding.loadingView.isVisible = true
                binding.emptyState.root.isVisible = false
            }
            NotificationUiState.PageType.Success -> {
                binding.recyclerView.isVisible = true
                binding.loadingView.isVisible = false
                binding.emptyState.root.isVisible = false
            }
            NotificationUiState.PageType.NoData -> {
                binding.recyclerView.isVisible = false
                binding.loadingView.isVisible = false
                binding.emptyState.root.isVisible = true
            }
        }

        // Compared with ==: a reload that emits Loading with the old list, then Success with an
        // equal list, rebuilds no rows.
        if (previousState == null || previousState?.notificationList != state.notificationList) {
            (binding.recyclerView.adapter as NotificationAdapter).apply {
                setItems(state.notificationList.map { NotificationItem(it, false, false, false, ::ignoreClick) })
                notifyDataSetChanged()
            }
        }

        // Saved after the comparison so the next render compares against this state.
        previousState = state
    }
}
