/*
 * Shows the user's membership status screen. Pull-to-refresh and onResume ask PayCenterViewModel
 * to load the VIP state. Two collectors, active only while the activity is started, copy its
 * loading flow into the refresh spinner and render its vipState flow. A Loaded state reveals the
 * content and fills in the plan name, benefit tags and expiry text, while any other state shows
 * the placeholder. Click and refresh handlers live in the companion object and reach the binding
 * and view model through the activity passed to them.
 */
package com.selsafen.feature.pay.center

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.welvefen.safesky.core.model.UserProfile
import kotlinx.coroutines.launch
import unnamed.ActivityVipCenterBinding
import unnamed.BaseActivity
import unnamed.ConfirmDialog
import unnamed.EdgeToEdge
import unnamed.ExpireFormatter
import unnamed.PayDrawables
import unnamed.PayStrings
import unnamed.WebLinkOpener

class VIPCenterActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any listener or collector is registered, so the companion
     * helpers never read it before it is set.
     */
    lateinit var binding: ActivityVipCenterBinding

    private val viewModel: PayCenterViewModel by viewModels()

    /**
     * Sets the activated flag and the text together, so a tag styled by its activated state always
     * shows the matching included or excluded string.
     */
    private fun updatePlanLabel(view: TextView, activated: Boolean) {
        view.isActivated = activated
        view.setText(if (activated) PayStrings.benefitIncluded else PayStrings.benefitExcluded)
    }

    /**
     * Cancels view model work before the activity closes; closeActivity also goes through here.
     */
    override fun finish() {
        viewModel.cancel()
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVipCenterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        EdgeToEdge.apply(binding)
        // Pull-to-refresh calls loadVipState(true), while onResume calls it with no argument.
        binding.swipeRefresh.setOnRefreshListener { refreshData(this) }
        binding.swipeRefresh.setOnChildScrollUpCallback { _, child -> canChildScrollUp(this, child) }

        lifecycleScope.launch {
            // Collection stops when the activity drops below STARTED and restarts on the next
            // start, so the views are only updated while the screen is visible.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.loading.collect { isLoading ->
                    binding.swipeRefresh.isRefreshing = isLoading
                }
            }
        }

        binding.purchaseButton.setOnClickListener { showConfirmDialog(this, it) }
        binding.agreementButton.setOnClickListener { openAgreement(this, it) }
        binding.helpButton.setOnClickListener { openHelpPage(this, it) }
        binding.backButton.setOnClickListener { closeActivity(this, it) }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.vipState.collect { state ->
                    val loaded = state as? VipState.Loaded
                    // Any state other than Loaded shows the placeholder and hides both content
                    // views; the return then skips the profile rendering below.
                    binding.placeholder.visibility = if (loaded == null) View.VISIBLE else View.GONE
                    binding.vipContent.visibility = if (loaded != null) View.VISIBLE else View.GONE
                    binding.scrollView.visibility = if (loaded != null) View.VISIBLE else View.GONE
                    if (loaded == null) return@collect

                    val profile = loaded.model
                    // A null vip flag counts as not a member.
                    val isVip = profile.vip == true
                    binding.vipBadge.visibility = if (isVip) View.VISIBLE else View.GONE
                    // Pro marks both tags included, AdFree marks only the ad-free tag, and Free or
                    // Unknown marks neither.
                    when (profile.pricingPlan()) {
                        UserProfile.PricingPlan.Pro -> {
                            binding.planValue.setText(PayStrings.planPro)
                            updatePlanLabel(binding.proTag, true)
                            updatePlanLabel(binding.adFreeTag, true)
                        }

                        UserProfile.PricingPlan.AdFree -> {
                            binding.planValue.setText(PayStrings.planAdFree)
                            updatePlanLabel(binding.proTag, false)
                            updatePlanLabel(binding.adFreeTag, true)
                        }

                        UserProfile.PricingPlan.Free -> {
                            binding.planValue.setText(PayStrings.planFree)
                            updatePlanLabel(binding.proTag, false)
                            updatePlanLabel(binding.adFreeTag, false)
                        }

                        UserProfile.PricingPlan.Unknown -> {
                            binding.planValue.setText(PayStrings.planUnknown)
                            updatePlanLabel(binding.proTag, false)
                            updatePlanLabel(binding.adFreeTag, false)
                        }
                    }

                    val expire = ExpireFormatter.format(profile.expireTime)
                    // A non-VIP profile gets the fixed message whatever its expiry. A VIP whose
                    // expiry formats to null gets the unknown-expiry string; otherwise the
                    // formatted value fills the vipExpireAt string.
                    binding.expireText.text = when {
                        profile.vip != true -> "当前无有效会员"
                        expire == null -> getString(PayStrings.vipExpireUnknown)
                        else -> getString(PayStrings.vipExpireAt, expire)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads each time the activity resumes, including right after onCreate.
        viewModel.loadVipState()
    }

    companion object {
        private fun refreshData(activity: VIPCenterActivity) {
            val viewModel = activity.viewModel
            viewModel.loadVipState(true)
            // Reads loading.value right after the request, so the spinner shows the view model's
            // current flag without waiting for the collector.
            activity.binding.swipeRefresh.isRefreshing = viewModel.loading.value
        }

        // Swipe-to-refresh only starts once the content is scrolled to the top.
        private fun canChildScrollUp(activity: VIPCenterActivity, child: View?): Boolean {
            return activity.binding.scrollView.canScrollVertically(-1)
        }

        private fun showConfirmDialog(activity: VIPCenterActivity, clicked: View) {
            // The dialog only shows the message, and its positive action just dismisses it.
            ConfirmDialog.Builder()
                .setIcon(PayDrawables.vipDialogIcon)
                .setCancelable(true)
                .setMessage(activity.getString(PayStrings.vipDialogMessage))
                .setPositiveAction { it.dismiss() }
                .build()
                .show(activity.supportFragmentManager, null)
        }

        private fun openAgreement(activity: VIPCenterActivity, clicked: View) {
            WebLinkOpener.openUrl(activity, "https://app.example/protocol/member-service-agreement")
        }

        private fun openHelpPage(activity: VIPCenterActivity, clicked: View) {
            WebLinkOpener.openUrl(activity, "https://wiki.example/wiki/member-help?from=from_copylink")
        }

        private fun closeActivity(activity: VIPCenterActivity, clicked: View) {
            // Goes through the overridden finish, so the view model is cancelled first.
            activity.finish()
        }
    }
}
