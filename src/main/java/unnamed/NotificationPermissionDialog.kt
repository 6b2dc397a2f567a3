/*
 * Shows an app-update prompt as a bottom sheet whose icon, texts, button labels and click handlers
 * are rebound from the view model's update state while the fragment is at least started. The
 * action button acts on the state's action, and only the Download action stores version info
 * before dismissing. onDismiss passes that info to the notification flow. That flow queues the APK
 * download at once when notifications are enabled or were refused before. Otherwise it shows a
 * rationale dialog, directly or through the host's request queue, saves the choice, and then
 * downloads or asks the host for the permission.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.welvefen.safesky.R
import com.welvefen.safesky.core.model.AppVersionInfo
import com.welvefen.safesky.core.model.NotificationPermissionDialogChoice
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.launch

class NotificationPermissionDialog : BottomSheetDialogFragment() {

    /**
     * Invoked from onDismiss and then cleared, so a callback set by the caller runs for one
     * dismissal only, and before any pending download is handled.
     */
    var onDismissCallback: (() -> Unit)? = null

    /**
     * 对话框关闭后，根据通知权限状态决定直接开始下载，或先显示通知权限说明。
     * @param [appVersionInfo] AppVersionInfo
     */
    private fun handleDismissResult(appVersionInfo: AppVersionInfo) {
        // activity is null once the fragment is detached; the download is then queued without a
        // toast, as there is no host to show a rationale or request permission.
        val hostActivity = activity
        if (hostActivity == null) {
            startDownload(appVersionInfo, null)
            return
        }

        val activityReference = hostActivity

        // Launched in the host activity's scope, so the work can continue after the dismissed
        // fragment is destroyed and its own lifecycleScope is cancelled.
        activityReference.lifecycleScope.launch {
            val areNotificationsEnabled = NotificationPermissionUtils.areNotificationsEnabled(activityReference)
            // The result is compared with the saved rationale choice: only Denied skips the
            // rationale, and any other value leads to it when notifications are off.
            val notificationChoice = viewModel.fetchLatestVersion()

            if (areNotificationsEnabled) {
                // 用户已授予通知权限，开始下载
                startDownload(appVersionInfo, activityReference)
                return@launch
            }

            if (notificationChoice == NotificationPermissionDialogChoice.Denied) {
                // 用户之前已拒绝过通知权限，直接开始下载，不再弹窗
                startDownload(appVersionInfo, activityReference)
                return@launch
            }

            // 用户尚未做出决定，显示权限说明对话框
            showPermissionRationale(activityReference) { granted ->
                if (granted) {
                    // 用户同意开启通知，检查并请求通知权限
                    viewModel.saveNotificationChoice(NotificationPermissionDialogChoice.Agreed)
                    // Even after agreement, the download may start without notifications, because
                    // handlePermissionAndDownload falls back to startDownload whenever the
                    // permission cannot or need not be requested.
                    handlePermissionAndDownload(activityReference, appVersionInfo)
                } else {
                    // 用户拒绝了权限说明，记录拒绝状态并继续下载
                    viewModel.saveNotificationChoice(NotificationPermissionDialogChoice.Denied)
                    UpdateAnalytics.instance.reportDenyDownloadProgressNotification()
                    startDownload(appVersionInfo, activityReference)
                }
            }
        }
    }

    companion object {
        /**
         * Built from the class's simple name, and tag returns this same string.
         */
        val TAG: String = NotificationPermissionDialog::class.java.simpleName

        /**
         * 获取 TAG 标记
         */
        val tag: String
            get() = TAG

        /**
         * 消费返回键，不做任何处理
         */
        private fun ignoreBackPress(onBackPressedCallback: OnBackPressedCallback) {
            // no-op
        }

    }

    /**
     * Non-null only between onCreateView and onDestroyView; safeBinding throws outside that
     * window.
     */
    private var binding: NotificationPermissionDialogBinding? = null

    /**
     * Scoped to the host activity, so the update state and saved choice are shared with any
     * fragment of that activity that requests this view model.
     */
    private val viewModel: UpdateViewModel by activityViewModels()

    private val safeBinding: NotificationPermissionDialogBinding
        get() = binding!!

    /**
     * Set only by storeResultAndDismiss and read and cleared in onDismiss, so it marks whether a
     * dismissal should start the download flow; every other dismiss path leaves it null.
     */
    private var pendingVersionInfo: AppVersionInfo? = null

    /**
     * 记录待下载的版本信息并关闭对话框。
     * @param [appVersionInfo] AppVersionInfo
     */
    private fun storeResultAndDismiss(appVersionInfo: AppVersionInfo) {
        // Must be stored before dismiss(), since onDismiss reads it.
        pendingVersionInfo = appVersionInfo
        dismiss()
    }

    /** 检查通知权限并开始下载，必要时交由宿主 Activity 请求通知权限。 */
    private fun handlePermissionAndDownload(hostActivity: FragmentActivity, appVersionInfo: AppVersionInfo) {
        val hasPermission = NotificationPermissionUtils.areNotificationsEnabled(hostActivity)
        if (hasPermission) {
            startDownload(appVersionInfo, hostActivity)
            return
        }

        // An empty list means there is nothing to request, so the download starts directly.
        val deniedPermissions = NotificationPermissionUtils.notificationPermissions()
        if (NotificationPermissionUtils.shouldSkipPermissionRequest(hostActivity) || deniedPermissions.isEmpty()) {
            startDownload(appVersionInfo, hostActivity)

            return
        }

        // Only hosts implementing NotificationPermissionRequester can run the system request; any
        // other host gets an immediate download.
        val notificationPermissionCoordinator = hostActivity as? NotificationPermissionRequester
        if (notificationPermissionCoordinator == null) {
            startDownload(appVersionInfo, hostActivity)
            return
        }

        // A false return means the host did not take the request, so the download starts here; on
        // true this method starts nothing, the version info having been handed to the host.
        if (!notificationPermissionCoordinator.requestNotificationPermission(deniedPermissions, appVersionInfo)) {
            startDownload(appVersionInfo, hostActivity)
        }
    }

    /** 显示权限说明对话框，并将用户选择转发给回调。 */
    private fun showPermissionRationale(hostActivity: FragmentActivity, onUserDecision: (Boolean) -> Unit) {
        // When the host offers a request queue, the rationale is enqueued instead of shown at
        // once, so it can wait until the activity is resumed and its state is not saved.
        val queueHost = hostActivity as? RequestQueueHost
        val RequestQueueManager = queueHost?.requestQueue()
        val fragmentManager = hostActivity.supportFragmentManager

        // Returns false and shows nothing once the fragment manager has saved state, because a
        // fragment transaction cannot be committed then. onRationaleVisible is the queue's finish
        // callback and runs on dismissal.
        fun showDialogImmediately(onRationaleVisible: (() -> Unit)? = null): Boolean {
            if (fragmentManager.isStateSaved) {
                return false
            }

            // Both flags stay false if the dialog closes other than through its buttons, and
            // onUserDecision is then not called.
            var shouldResumeAction = false
            var resumeAfterPermission = false

            val permissionDialog = ConfirmDialog
                .Builder()
                .setIcon(R.drawable.ic_notification_permission)
                .setOnDismissListener {
                    // The queue is told the request finished on every dismissal, before the
                    // decision is forwarded.
                    onRationaleVisible?.invoke()
                    if (shouldResumeAction) {
                        onUserDecision(resumeAfterPermission)
                    }
                }
                .setOnConfirm { dialog ->
                    shouldResumeAction = true
                    // Confirm forwards true through the dismiss listener; cancel below forwards
                    // false.
                    resumeAfterPermission = true
                    dialog.dismiss()
                }
                .setOnCancel { dialog ->
                    shouldResumeAction = true
                    resumeAfterPermission = false
                    dialog.dismiss()
                }
                .setTitle(R.string.notification_permission_rationale_title)
                .setMessage(hostActivity.getString(R.string.notification_permission_rationale_message))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .build()

            // The tag string equals the queue request id used below.
            permissionDialog.show(fragmentManager, "notification_permission_rationale")

            return true
        }

        // Without a queue the rationale is shown at once; if state is already saved nothing
        // appears, onUserDecision never runs, and no download is queued from this path.
        if (RequestQueueManager == null) {
            showDialogImmediately()
            return
        }

        val requestId = "notification_permission_rationale"
        // Readiness check given to the queue: true only while the activity is at least RESUMED and
        // the fragment manager has not saved state.
        fun canShowRationale(): Boolean {
            val lifecycleState = hostActivity.lifecycle.currentState
            return lifecycleState.isAtLeast(Lifecycle.State.RESUMED) && !fragmentManager.isStateSaved
        }

        // The request carries the id, the number 300, the readiness check, and a show function
        // that passes the queue's finish callback on to the dialog.
        RequestQueueManager.enqueue(
            RequestQueue.Request(
                requestId,
                300,
                ::canShowRationale,
                { onFinished -> showDialogImmediately(onFinished) },
            )
        )
    }

    /** 将下载任务加入队列并显示反馈提示。 */
    private fun startDownload(appVersionInfo: AppVersionInfo, toastContext: Context?) {
        // The download is queued even with a null context; only the toast is skipped then.
        viewModel.enqueueApkDownload(appVersionInfo)
        toastContext?.showToast("开始下载安装包", gravity = Gravity.BOTTOM)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Collection starts each time the fragment reaches STARTED and stops below it, rebinding
        // views and listeners from the latest state; safeBinding assumes the view exists during
        // that time.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.updateState.collect { state ->
                    safeBinding.run {
                        icon.setImageResource(state.iconRes)
                        title.setText(state.titleText)
                        message.setText(state.messageText)
                        actionButton.setText(state.actionLabel)
                        downloadButton.setText(state.downloadLabel)
                        downloadButton.setOnClickListener { view ->
                            // 600 毫秒内的重复点击不处理
                            val now = SystemClock.elapsedRealtime()
                            // The last click time is kept as a tag on each button, so they
                            // debounce separately. With a previous click at 10,000 ms, a click at
                            // 10,400 ms is ignored (400 < 600), and one at 10,700 ms runs and is
                            // recorded. A missing tag counts as 0.
                            val lastClickTime = view.getTag(R.id.tag_last_click_time) as? Long
                            if (now - (lastClickTime ?: 0L) < 600L) {
                                return@setOnClickListener
                            }
                            view.setTag(R.id.tag_last_click_time, now)
                            val promptId = state.promptId
                            // Logged only when the state has a prompt id; the timestamp falls back
                            // to the device clock when there is no version info.
                            if (promptId != null) {
                                viewModel.logSnoozeAction(
                                    promptId,
                                    state.actionLabel,
                                    state.messageText,
                                    state.versionInfo?.serverTimestampMillis ?: System.currentTimeMillis(),
                                )
                            }
                            // This path never sets pendingVersionInfo, so closing here starts no
                            // download.
                            dismiss()
                        }
                        actionButton.setOnClickListener { view ->
                            // 600 毫秒内的重复点击不处理
                            val now = SystemClock.elapsedRealtime()
                            val lastClickTime = view.getTag(R.id.tag_last_click_time) as? Long
                            if (now - (lastClickTime ?: 0L) < 600L) {
                                return@setOnClickListener
                            }
                            view.setTag(R.id.tag_last_click_time, now)
                            // Logged before the action runs, for every action including Skip.
                            viewModel.logUpdatePromptShown(state.actionLabel, state.messageText, state.promptId)
                            when (state.action) {
                                UpdateAction.Download -> {
                                    // The only branch that leaves version info for onDismiss; a
                                    // null versionInfo leaves the dialog open.
                                    state.versionInfo?.let { storeResultAndDismiss(it) }
                                }

                                UpdateAction.ApkInstall -> {
                                    state.versionInfo?.let { info ->
                                        val cachedFile = ApkUpdateManager.getCachedApkPath(requireContext(), info.versionName)
                                        // Installs only when a cached APK for this version name
                                        // exists, passing the expected SHA-256 hex; without a
                                        // cached file the dialog just closes.
                                        if (cachedFile != null) {
                                            ApkUpdateManager.installApk(requireContext(), cachedFile, info.apkSha256Hex)
                                        }
                                        dismiss()
                                    }
                                }

                                UpdateAction.Skip -> {
                                    dismiss()
                                }

                                UpdateAction.OpenUpdateStore -> {
                                    UpdateChecker.openStorePage(requireContext()); dismiss()
                                }

                                UpdateAction.OpenUpdateStoreFallback -> {
                                    UpdateChecker.openStorePage(requireContext()); dismiss()
                                }

                                UpdateAction.OpenMarket -> {
                                    MarketLauncher.getMarket(requireContext()); dismiss()
                                }

                                UpdateAction.OpenAppStore -> {
                                    AppStoreLauncher.getAppStore(requireContext()); dismiss()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Built directly so the rounded background can be applied to the sheet container once it
        // is shown.
        val dialog = BottomSheetDialog(requireContext(), theme)
        dialog.setOnShowListener {
            val bottomSheet =
                dialog.findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet?.setBackgroundResource(R.drawable.bg_bottom_sheet_rounded)
        }
        // 拦截返回键，对话框不因返回键关闭
        dialog.onBackPressedDispatcher.addCallback(this) {
            // The callback is registered with this fragment as owner and consumes back presses
            // while enabled; ignoreBackPress does nothing, so back never closes the sheet.
            ignoreBackPress(this)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = NotificationPermissionDialogBinding.inflate(inflater, container, false)
        return safeBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null // Prevent memory leaks
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Copied and cleared before anything else runs, so a repeated onDismiss cannot start a
        // second download.
        val resultVersionInfo = pendingVersionInfo
        pendingVersionInfo = null
        // The caller's callback runs before the download flow begins.
        onDismissCallback?.invoke()
        onDismissCallback = null
        if (resultVersionInfo != null) {
            handleDismissResult(resultVersionInfo)
        }
    }

    override fun onStart() {
        super.onStart()

        // Close the dialog when the current state should not be shown.
        val isNotStartedUpdate = viewModel.updateState.value.isVisible
        // Checked on every start against the state's current value, so the sheet closes itself
        // whenever it is started while the state says it should not be visible.
        if (!isNotStartedUpdate) {
            dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Background
        val background = ResourcesCompat.getDrawable(
            resources,
            R.drawable.bg_bottom_sheet_rounded,
            null,
        )
        // The rounded background is set on this root view as well as on the sheet container in
        // onCreateDialog's show listener.
        view.background = background

        // Prevent dismissal by tapping outside
        dialog?.setCanceledOnTouchOutside(false)

        // Dim the content behind the dialog
        dialog?.window?.setDimAmount(0.5f)

        // Configure BottomSheetBehavior
        val behavior = (dialog as BottomSheetDialog).behavior
        // The cast relies on onCreateDialog returning a BottomSheetDialog; skipping the collapsed
        // state and disabling drag keep the sheet expanded.
        behavior.isFitToContents = true
        behavior.isHideable = true
        behavior.skipCollapsed = true
        // Caps the sheet at 70% of screen height, truncated to whole pixels: a 2,400 px display
        // gives 1,680 px.
        behavior.maxHeight = ((resources.displayMetrics.heightPixels * 0.7f).toInt())
        behavior.hideFriction = 0.05f
        behavior.isDraggable = false
    }
}
