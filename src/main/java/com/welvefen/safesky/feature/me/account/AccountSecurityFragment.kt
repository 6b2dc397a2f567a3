/*
 * Shows an account security list whose phone and password rows get their subtitles from the
 * activity-scoped PhoneAuthViewModel, plus two buttons that either navigate to an account screen
 * or finish the activity. onCreate asks the view model to refresh the profile. While the fragment
 * is started, it collects the view model's state through StateEmitter, which calls back into
 * renderState to update the adapter's items in place and show any pending message. The view
 * binding exists only between onCreateView and onDestroyView. Back presses finish the activity
 * while the fragment is started.
 */
package com.welvefen.safesky.feature.me.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.launch
import unnamed.AccountSecurityUiState
import androidx.activity.OnBackPressedCallback
import unnamed.BaseFragment
import unnamed.ItemAdapter
import unnamed.ListItem
import unnamed.PanelBinding
import unnamed.PhoneAuthViewModel
import unnamed.ResourceIds2
import unnamed.ResourceIds3

/**
 * Displays the account security options screen.
 */
class AccountSecurityFragment : BaseFragment() {

    /**
     * applyState is internal so StateEmitter, which lives outside this class, can reach the
     * private renderState. The other handlers are private and used only by this fragment's
     * listeners.
     */
    companion object {

        val TAG:String = com.welvefen.safesky.feature.me.account.AccountSecurityFragment::class.java.simpleName

        /**
         * These ids are match keys: renderState finds rows by comparing ActionItem.id against
         * them, so buildItems must use the same constants.
         */
        val PHONE_ITEM_ID:Int = ResourceIds2.phoneItem

        val SECONDARY_ITEM_ID:Int = ResourceIds2.secondaryItem

        val PASSWORD_ITEM_ID:Int = ResourceIds2.passwordItem

        internal fun applyState(
            fragment: com.welvefen.safesky.feature.me.account.AccountSecurityFragment,
            uiState: AccountSecurityUiState
        ):Unit {
            fragment.renderState(uiState)
        }

        private fun onCancelClick(
            fragment: com.welvefen.safesky.feature.me.account.AccountSecurityFragment,
            view: View
        ):Unit {
            // Finishes the whole host activity rather than navigating back within the graph.
            fragment.requireActivity().finish()
        }

        private fun onPhoneClick(fragment: com.welvefen.safesky.feature.me.account.AccountSecurityFragment):Unit {
            fragment.openPhoneSetting()
        }

        private fun onAccountClick(
            fragment: com.welvefen.safesky.feature.me.account.AccountSecurityFragment,
            view: View
        ):Unit {
            fragment.findNavController().navigate(ResourceIds3.accountAction)
        }

        private fun onPasswordClick(fragment: com.welvefen.safesky.feature.me.account.AccountSecurityFragment):Unit {
            fragment.findNavController().navigate(ResourceIds3.passwordSettingAction)
        }
    }

    private var binding: PanelBinding? = null

    /**
     * Scoped to the host activity, so fragments of the same activity share this instance and its
     * state.
     */
    private val viewModel: PhoneAuthViewModel by viewModels<PhoneAuthViewModel>(
        ownerProducer = { requireActivity() },
        extrasProducer = { requireActivity().defaultViewModelCreationExtras },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )

    /**
     * Enabled from construction. It is registered in onStart and removed in onStop, so a back
     * press finishes the activity only while this fragment is started.
     */
    private val backPressedCallback: OnBackPressedCallback =
        object :
            OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                requireActivity().finish()
            }
        }

    /**
     * The password row starts with the same label renderState shows when isPasswordSet is false.
     * The phone row sets no subtitle here and gets one from the first state.
     */
    private fun buildItems(): List<ListItem> =
        arrayListOf<ListItem>(
            ListItem.ActionItem(
                id = PHONE_ITEM_ID,
                onClick = { onPhoneClick(this@AccountSecurityFragment) },
            ),
            ListItem.DividerItem,
            ListItem.ActionItem(
                id = PASSWORD_ITEM_ID,
                subtitle = "未设置",
                onClick = { onPasswordClick(this@AccountSecurityFragment) },
            ),
        )

    private fun renderState(uiState: AccountSecurityUiState) {
        val msg = uiState.msg
        // The toast is followed at once by clearMessage, so the view model can drop the message
        // before a later emission renders it again.
        if (msg != null) {
            Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
            viewModel.clearMessage()
        }
        // Relies on the ItemAdapter set in onViewCreated; the cast throws if the RecyclerView
        // holds any other adapter.
        getBinding().recyclerView.run {
            adapter as ItemAdapter
        }.also { adp ->
            adp.getItems().forEach {

                // Rows are mutated in place and matched by id; the divider and other non-action
                // items are left untouched.
                when (it) {
                    is ListItem.ActionItem -> {
                        when (it.id) {
                            PHONE_ITEM_ID -> {
                                it.subtitle = uiState.userProfile.maskedPhoneNumber
                            }

                            SECONDARY_ITEM_ID -> {

                            }

                            PASSWORD_ITEM_ID -> {
                                // For example, a profile with isPasswordSet true switches this row
                                // from the not-set label to the set label.
                                it.subtitle = if (uiState.userProfile.isPasswordSet) "已设置" else "未设置"
                            }

                            else -> {

                            }

                        }
                    }

                    else -> {

                    }
                }
            }

            // A full refresh is used because subtitles changed on existing objects and no per-item
            // change positions are tracked.
            adp.notifyDataSetChanged()
        }

    }

    private fun openPhoneSetting() {
        findNavController()
            .navigate(ResourceIds3.phoneSettingAction)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Launched in the fragment's scope rather than the view's, so this block starts once per
        // fragment instance.
        lifecycleScope.launch {
            viewModel.refreshUserProfile()
            // Collects only while STARTED, which falls between onCreateView and onDestroyView, so
            // the binding renderState reads is present. Collection is cancelled on stop and
            // resumed on the next start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect(StateEmitter(this@AccountSecurityFragment))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = PanelBinding.inflate(
            inflater,
            container,
            false,
        )
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the destroyed view hierarchy; getBinding throws after this until the next
        // onCreateView.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // The callback is added without a lifecycle owner, so the remove in onStop is what keeps
        // repeated starts from stacking callbacks.
        requireActivity().onBackPressedDispatcher.addCallback(backPressedCallback)
    }

    override fun onStop() {
        super.onStop()
        backPressedCallback.remove()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new adapter is set on every view creation because each new binding brings a fresh
        // RecyclerView.
        ItemAdapter().also {
            it.setItems(buildItems())
            getBinding().recyclerView.layoutManager = LinearLayoutManager(requireContext())
            getBinding().recyclerView.adapter = it
        }
        getBinding().firstButton.setOnClickListener {
            onAccountClick(this, it)
        }
        getBinding().secondButton.setOnClickListener {
            onCancelClick(this, it)
        }
    }

    /**
     * Valid only between onCreateView and onDestroyView; outside that window the non-null
     * assertion throws.
     */
    private fun getBinding(): PanelBinding =
        binding!!
}
