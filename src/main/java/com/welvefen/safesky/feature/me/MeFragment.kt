/*
 * Shows the user's card and a sectioned menu whose entries each start another activity.
 * ProfileViewModel's uiStateFlow fills the card, its refreshingFlow drives the pull-to-refresh
 * spinner, and the menu is rebuilt whenever the profile state or the unread-notification flow
 * emits, so the notifications badge follows the holder. A refresh is asked for on every onStart,
 * and a pull asks for one marked as user-made. The binding exists only between onCreateView and
 * onDestroyView, so code that can run later checks it for null.
 */
package com.welvefen.safesky.feature.me

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import coil.load
import com.selsafen.feature.pay.center.VIPCenterActivity
import com.selsafen.feature.pay.list.OrderListActivity
import com.welvefen.feature.chatbot.ChatBotActivity
import com.welvefen.feature.weather.WeatherActivity
import com.welvefen.safesky.R
import com.welvefen.safesky.core.model.UserProfile
import com.welvefen.safesky.feature.me.feedback.FeedBackActivity
import com.welvefen.safesky.feature.me.notification.NotificationActivity
import com.welvefen.safesky.feature.me.profile.ProfileActivity
import com.welvefen.safesky.feature.me.settings.SettingsActivity
import com.welvefen.safesky.feature.mydevice.MyDeviceActivity
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import unnamed.BaseFragment
import unnamed.NotificationStateHolder

/**
 * The Me tab: the user's card and the entries to the screens reached from here.
 */
class MeFragment : BaseFragment() {

    /**
     * Must be assigned before the view reaches STARTED, because the combine step reads it then and
     * a lateinit read before assignment throws.
     */
    internal lateinit var notificationStateHolder: NotificationStateHolder

    /**
     * Cleared in onDestroyView so the fragment, which can outlive its view, does not keep the old
     * views alive.
     */
    private var binding: FragmentMeBinding? = null
    private val viewModel: ProfileViewModel by viewModels()
    /**
     * Created once per fragment and reattached to each new RecyclerView, so it outlives view
     * recreation.
     */
    private val adapter = MeAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentMeBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onCreateView has just set the binding, so it is non-null here.
        val b = binding!!
        b.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        b.recyclerView.adapter = adapter
        b.userCard.setOnClickListener { open(ProfileActivity::class.java) }
        b.swipeRefresh.setOnRefreshListener { viewModel.refresh(isRefreshByUser = true) }

        viewLifecycleOwner.lifecycleScope.launch {
            // The three collectors run only while the view is at least STARTED; they are cancelled
            // on stop and started again on return, so nothing renders into a stopped view.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.uiStateFlow.collect { renderUser(it.userProfile) }
                }
                launch {
                    viewModel.refreshingFlow.collect { binding?.swipeRefresh?.isRefreshing = it }
                }
                launch {
                    // The profile state is combined only to rebuild the list on each profile
                    // emission; combine emits nothing until both flows have a value, so the menu
                    // stays empty until then.
                    combine(viewModel.uiStateFlow, notificationStateHolder.anyNotificationsFlow) { _, unread -> unread }
                        .collect { renderItems(it) }
                }
            }
        }
    }

    /**
     * Each return to this screen reloads the profile, so edits made in the screens opened from
     * here show up.
     */
    override fun onStart() {
        super.onStart()
        viewModel.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun renderUser(profile: UserProfile) {
        // Emissions after onDestroyView find no binding and are dropped.
        val b = binding ?: return
        b.nicknameText.text = profile.nickname
        // Any plan other than the three named ones falls to the unknown-plan text.
        b.planText.text = when (profile.pricingPlan) {
            UserProfile.PricingPlan.Free -> getString(R.string.free_pricing_plan)
            UserProfile.PricingPlan.AdFree -> getString(R.string.ad_free_pricing_plan)
            UserProfile.PricingPlan.Pro -> getString(R.string.pro_pricing_plan)
            else -> getString(R.string.unknown_pricing_plan)
        }
        // The default avatar shows while loading and stays when loading fails.
        b.avatarImage.load(profile.avatarUrl) {
            placeholder(R.drawable.default_user_avatar)
            error(R.drawable.default_user_avatar)
        }
    }

    private fun renderItems(hasUnread: Boolean) {
        // The whole list is rebuilt on each call; only the notifications row depends on hasUnread.
        adapter.items = listOf(
            MeItem.HeaderItem(getString(R.string.me_header_account)),
            MeItem.MainItem(R.drawable.ic_me_profile, getString(R.string.me_profile), { open(ProfileActivity::class.java) }),
            MeItem.MainItem(R.drawable.ic_me_devices, getString(R.string.me_my_devices), { open(MyDeviceActivity::class.java) }),
            MeItem.MainItem(R.drawable.ic_me_vip, getString(R.string.me_vip_center), { open(VIPCenterActivity::class.java) }),
            MeItem.MainItem(R.drawable.ic_me_orders, getString(R.string.me_orders), { open(OrderListActivity::class.java) }),
            MeItem.MainItem(
                R.drawable.ic_me_notification, getString(R.string.me_notifications),
                { open(NotificationActivity::class.java) }, showBadge = hasUnread
            ),
            MeItem.DividerItem,
            MeItem.HeaderItem(getString(R.string.me_header_services)),
            MeItem.MainItem(R.drawable.ic_me_settings, getString(R.string.me_settings), { open(SettingsActivity::class.java) }),
            MeItem.MainItem(R.drawable.ic_me_chat_bot, getString(R.string.me_chat_bot), { open(ChatBotActivity::class.java) }),
            MeItem.MainItem(R.drawable.ic_me_weather, getString(R.string.me_flying_weather), { open(WeatherActivity::class.java) }),
            MeItem.MainItem(R.drawable.ic_me_feedback, getString(R.string.me_feedback), { open(FeedBackActivity::class.java) }),
        )
        // The list is replaced wholesale without diffing, so every row is rebound.
        adapter.notifyDataSetChanged()
    }

    private fun open(activity: Class<*>) {
        startActivity(Intent(requireContext(), activity))
    }
}
