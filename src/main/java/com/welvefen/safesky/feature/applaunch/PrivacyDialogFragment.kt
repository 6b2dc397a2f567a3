/*
 * Presents the privacy consent dialog inside the launch navigation graph. Agreeing calls
 * refreshRepo on a view model scoped to the launch graph entry, writes both consent flags to
 * DataStore, pops this dialog, and sets "privacy_consent_completed" on the launch destination's
 * SavedStateHandle. Declining, or releasing the Back key, finishes the whole activity. The body
 * text carries two tappable titles that open the agreement and privacy pages through
 * WebLinkOpener. The view binding exists only between onCreateView and onDestroyView.
 */
package com.welvefen.safesky.feature.applaunch

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.createViewModelLazy
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.launch
import unnamed.BaseDialogFragment
import unnamed.DialogStyler
import unnamed.NavDestinationIds
import unnamed.PreferenceKeys
import unnamed.PrivacyDialogBinding
import unnamed.SplashAdController
import unnamed.WebLinkOpener
import unnamed.activityViewModelFactory
import unnamed.dataStore

/**
 * 隐私政策弹窗。
 *
 * 用户点击「同意」后，通过 [SavedStateHandle] 通知父级流程继续执行；
 * 点击「不同意」则退出应用。
 */
class PrivacyDialogFragment : BaseDialogFragment() {

    companion object {
        val TAG: String = PrivacyDialogFragment::class.java.simpleName
    }

    private var binding: PrivacyDialogBinding? = null
    /**
     * The lookup is lazy because findNavController needs an attached fragment; it is resolved the
     * first time viewModel is used.
     */
    private val navEntry: NavBackStackEntry by lazy {
        findNavController().getBackStackEntry(NavDestinationIds.launchGraph)
    }
    /**
     * The view model lives in the launch graph's back stack entry, so it is shared with that
     * graph's other destinations and outlives this dialog. Its factory comes from the activity and
     * wraps the entry's default factory.
     */
    private val viewModel: SplashAdController by createViewModelLazy(SplashAdController::class, { navEntry.viewModelStore }, extrasProducer = { navEntry.defaultViewModelCreationExtras }, factoryProducer = { requireActivity().activityViewModelFactory(navEntry.defaultViewModelProviderFactory) })
    /**
     * This throws if used outside the view lifecycle, which is valid only from onCreateView up to
     * onDestroyView.
     */
    private val requireBinding get() = binding!!

    private fun onDeclineClick(view: View) {
        requireActivity().finish()
    }

    private fun onAgreeClick(view: View) {
        // The button stays disabled while the coroutine runs, so repeated taps cannot start
        // overlapping writes and pops.
        requireBinding.agreeButton.isEnabled = false
        // This runs in the view lifecycle scope, so destroying the view cancels any remaining
        // refresh, DataStore or navigation steps.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.refreshRepo()
            // The consent is recorded after the user data is cleared, under both keys the start-up reads.
            requireContext().dataStore.edit {
                it[PreferenceKeys.HasAcceptedAgreement] = true
                it[PreferenceKeys.privacyConsent] = true
            }
            findNavController().let { navCtl ->
                val entry = navCtl.getBackStackEntry(NavDestinationIds.launchDestination)
                // The completion flag is set only when the pop succeeded; if nothing was popped,
                // the button is enabled again so the user can retry.
                if (navCtl.popBackStack()) {
                    entry.savedStateHandle["privacy_consent_completed"] = true
                } else {
                    requireBinding.agreeButton.isEnabled = true
                }
            }
        }
    }

    private fun onKeyBack(dialog: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
        // Only the ACTION_UP of Back is acted on, so each press finishes once; returning true
        // consumes it so the dialog is not simply dismissed, and other keys fall through.
        return if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            requireActivity().finish(); true
        } else {
            false
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // The listener sits on the Dialog because key events go to the dialog's window while
            // it is shown, not to the activity.
            setOnKeyListener(::onKeyBack)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = PrivacyDialogBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DialogStyler.setWidthRatio(this, 0.75f)
        DialogStyler.applyCardStyle(this)
        // The dialog cannot be dismissed by tapping outside it, so it closes only through the two
        // buttons or the Back key.
        DialogStyler.setCancelableOnOutside(this, false)
        DialogStyler.setDimAmount(this, 0.3f)

        requireBinding.agreeButton.setOnClickListener(::onAgreeClick)
        requireBinding.declineButton.setOnClickListener(::onDeclineClick)

        setupPrivacyContent(requireBinding.contentText)
    }

    private fun setupPrivacyContent(tv: TextView) {
        // Each title gets its own ForegroundColorSpan instance: a single span object added twice
        // into one builder would end up attached at only one range.
        val linkColor = Color.parseColor("#42A5F5")
        val colorSpan = ForegroundColorSpan(linkColor)
        val agreementSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebLinkOpener.openUrl(requireContext(), "https://docs.example/protocol/licence")
            }
        }
        val privacySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebLinkOpener.openUrl(requireContext(), "https://docs.example/protocol/privacy")
            }
        }
        val strA = SpannableString("《用户协议》").apply {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps each span on exactly the bracketed title, so text
            // appended next to it does not take on the colour or link.
            setSpan(colorSpan, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(agreementSpan, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val strB = SpannableString("《隐私政策》").apply {
            setSpan(ForegroundColorSpan(linkColor), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(privacySpan, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Appending a SpannableString copies its spans into the builder at the new offset.
        val text = SpannableStringBuilder().apply {
            append("欢迎使用云鹊！\n")
            append("\n")
            append("我们非常重视您的个人信息和隐私保护。")
            append("在您使用云鹊服务之前，请仔细阅读")
            append(strA)
            append("和")
            append(strB)
            append("，我们将按照您同意的条款使用您的个人信息，以便为您提供服务。\n")
            append("\n")
            append("点击“同意”按钮，表示您已知情并同意以上协议和以下约定：\n")
            append("1. 为了保障软件的安全运行和账户安全，我们会申请收集您的设备信息、IP地址、MAC地址。\n")
            append("2. 我们可能会申请位置权限，用于为您提供无人机和空域信息。\n")
            append("3. 我们尊重您的选择权，您可以访问、修改、删除您的个人信息并管理您的授权，我们也为您提供注销、投诉渠道。")
        }
        // ClickableSpan only receives taps when LinkMovementMethod is set; without it the titles
        // would be coloured but inert.
        tv.movementMethod = LinkMovementMethod.getInstance()
        tv.text = text
    }

}
