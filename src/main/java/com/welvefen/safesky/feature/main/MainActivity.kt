/*
 * Runs the main screen: a bottom navigation bar bound to a NavController, and one queue of popups
 * (update sheet, picture popup, ad-free prompt) that all wait for a shared readiness check. A
 * bottom-bar tap is not acted on at once. It is posted through BottomNavHelper and checked again
 * against the destination captured at tap time. When that navigation is refused or opens another
 * activity, the checked item is set back to match the real destination. Popups go through
 * popupCoordinator, which is also held during the startup update check (up to 3 s) and while the
 * notification permission request is open. The pending update popup and the in-flight permission
 * state are saved in the instance-state bundle and restored when the activity is recreated.
 */
package com.welvefen.safesky.feature.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.doOnAttach
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.Navigation
import androidx.navigation.ui.setupWithNavController

import com.welvefen.safesky.core.model.AppVersionInfo
import com.welvefen.safesky.core.model.PicturePopup
import com.welvefen.safesky.core.model.UserType
import com.welvefen.safesky.feature.dronescanner.PhotoCaptureHelper
import com.google.android.material.bottomnavigation.BottomNavigationView

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.ActivityMainBinding
import unnamed.AdFreeVipPrompt
import unnamed.AppInfo
import unnamed.AppSessionRepository
import unnamed.AppUpdateBottomSheet
import unnamed.AppUpdateViewModel
import unnamed.BaseActivity
import unnamed.BottomNavHelper
import unnamed.DroneScannerIds
import unnamed.FlyZoneIds
import unnamed.MainIds
import unnamed.MainModuleDestination
import unnamed.MainViewModel
import unnamed.NotificationPermissionRequester
import unnamed.PageTracker
import unnamed.PayRepository
import unnamed.PicturePopupDialog
import unnamed.PopupCoordinator
import unnamed.PopupCoordinatorHost
import unnamed.ShoppingIds
import unnamed.TrackedPage
import unnamed.NotificationStateHolder
import unnamed.UpdateEvent
import unnamed.logError
import unnamed.openWebPage
import unnamed.showToast
import unnamed.startAccountActivity
import unnamed.startLoginActivity

/**
 * Serves as PopupCoordinatorHost by exposing popupCoordinator, and as
 * NotificationPermissionRequester through requestNotificationPermission, so other components can
 * queue popups and ask for permissions through this activity.
 */
class MainActivity : BaseActivity(), PopupCoordinatorHost, NotificationPermissionRequester {
    private lateinit var binding: ActivityMainBinding
    private lateinit var navController: NavController
    private val mainViewModel: MainViewModel by viewModels()
    private val subscriptionViewModel: AppUpdateViewModel by viewModels()

    @Inject
    lateinit var appRepo: AppSessionRepository

    @Inject
    lateinit var subscribeVipRepository: PayRepository

    @Inject
    lateinit var unreadStore: NotificationStateHolder
    private lateinit var adFreeOffer: AdFreeVipPrompt
    /**
     * The startup update-check job; scheduleCoordinatedPopups returns early while it is still
     * active, so only one check runs at a time.
     */
    private var scanJob: Job? = null
    /**
     * True from the start of scheduleCoordinatedPopups until the check ends or 3 s pass; picture
     * popups and the ad-free prompt read it in their own show conditions.
     */
    private var popupDelayActive = false
    /**
     * Set by the "ad_free_opening_success" fragment result and cleared in onResume; while it is
     * true, canShowCoordinatedPopup returns false, so no queued popup appears over that result.
     */
    private var adFreeSuccessPending = false
    /**
     * True from enqueueing the update sheet until showUpdatePopup runs; it is saved in
     * onSaveInstanceState so a recreated activity enqueues the sheet again.
     */
    private var updatePopupPending = false
    /**
     * Blocks a second permission launch while one is open, and is restored after recreation so the
     * coordinator hold is applied again.
     */
    private var notificationPermissionInFlight = false
    /**
     * Last picture dialog shown, kept so a second one is not stacked on it and so onDestroy can
     * dismiss it.
     */
    private var pictureDialog: PicturePopupDialog? = null
    /**
     * Lazy because binding is only assigned in onCreate; the first access must come after that.
     */
    private val bottomNavHelper by lazy { BottomNavHelper(binding.bottomNav) }
    /**
     * The coordinator calls canShowCoordinatedPopup before showing any queued request.
     */
    override val popupCoordinator: PopupCoordinator = PopupCoordinator { canShowCoordinatedPopup() }
    // Registered with the activity, so it must exist before the activity starts.
    private val photoCaptureHelper = PhotoCaptureHelper(this) { this }
    /**
     * Registered as a field initializer, so it exists before the activity is started, as result
     * registration requires. The request counts as granted only when the map is non-empty and
     * every entry is true; for example, one denied permission out of two gives false. The flag and
     * the coordinator hold are cleared first, so the queue can continue whatever the outcome.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            notificationPermissionInFlight = false
            popupCoordinator.releasePermissionHold()
            if (subscriptionViewModel.onNotificationPermissionResult(
                    permissions.isNotEmpty() && permissions.values.all { it },
                )
            ) {
                showToast("开始下载安装包", gravity = Gravity.BOTTOM)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // recursive = true also reports child fragments. When the update sheet's or the
        // "buy_ad_free_vip" view is destroyed, that is reported to the coordinator as a dismissal
        // by its tag. Any other fragment view teardown only retries the queue, since a dialog that
        // had blocked canShowCoordinatedPopup may now be gone.
        supportFragmentManager.registerFragmentLifecycleCallbacks(
            object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
                    when (f.tag) {
                        "buy_ad_free_vip", AppUpdateBottomSheet.TAG -> popupCoordinator.onPopupDismissed(
                            requireNotNull(
                                f.tag,
                            ),
                        )
                        else -> popupCoordinator.tryShowNext()
                    }
                }
            },
            /* recursive = */ true,
        )
        // Bound to this activity's lifecycle, so results delivered while it is stopped arrive once
        // it starts again.
        supportFragmentManager.setFragmentResultListener(
            /* requestKey = */ "ad_free_opening_success",
            /* lifecycleOwner = */ this,
        ) { _, _ ->
            adFreeSuccessPending = true
        }
        adFreeOffer =
            AdFreeVipPrompt(
                activity = this,
                sessionStore = appRepo,
                msgService = subscribeVipRepository,
                promptQueue = popupCoordinator,
            ) { !popupDelayActive }
        // Read before the view is inflated, so the hold is back in place before any popup can be
        // enqueued.
        notificationPermissionInFlight =
            savedInstanceState?.getBoolean(
                /* key = */ "notificationPermissionInFlight",
            ) == true
        if (notificationPermissionInFlight) {
            popupCoordinator.holdForPermissionRequest()
        }
        // Enqueues the sheet again after recreation; the coordinator still waits until the
        // activity is resumed and its window attached.
        if (savedInstanceState?.getBoolean(/* key = */ "updatePopupPending") == true) {
            showUpdatePopupIfNeeded()
        }
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        observeUserSession()
        lifecycleScope.launch {
            repeatOnLifecycle(state = Lifecycle.State.STARTED) {
                // Runs each time the activity reaches STARTED, so the profile is refreshed on
                // every return to the screen.
                mainViewModel.refreshUserProfile()
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(state = Lifecycle.State.STARTED) {
                unreadStore.anyNotificationsFlow.collect { hasUnread ->
                    val badge =
                        findViewById<BottomNavigationView>(MainIds.bottomNav)
                            .getOrCreateBadge(MainIds.meNavGraph)
                    // The number is cleared so the badge shows as a plain dot; it is visible only
                    // while there are unread notifications.
                    badge.clearNumber()
                    badge.isVisible = hasUnread
                }
            }
        }
        lifecycleScope.launch {
            // Collected without repeatOnLifecycle, so events are handled while stopped too; the
            // popup itself still waits for canShowCoordinatedPopup.
            subscriptionViewModel.events.collect { event ->
                when (event) {
                    UpdateEvent.OpenAppUpdateBottomSheet -> showUpdatePopupIfNeeded()

                    UpdateEvent.ShowDownloadFailedToast ->
                        this@MainActivity.showToast("下载更新包失败", gravity = Gravity.BOTTOM)
                }
            }
        }
        lifecycleScope.launch {
            // A null value means there is no popup, and nothing is enqueued.
            mainViewModel.picturePopup.collect { picturePopup ->
                picturePopup?.let(::enqueuePicturePopup)
            }
        }
        lifecycleScope.launch {
            // scheduleCoordinatedPopups launches its jobs in lifecycleScope, so they outlive the
            // cancellation of this block at STOPPED; on the next start, the scanJob check keeps a
            // second check from starting while the first still runs.
            repeatOnLifecycle(state = Lifecycle.State.STARTED) {
                scheduleCoordinatedPopups()
            }
        }
        mainViewModel.loadInitialData()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent so that handleDestinationIntent in onResume reads its destination
        // extra.
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        handleDestinationIntent()
        // Cleared on every resume, so the block set by the ad-free result only lasts until the
        // activity is back in front.
        adFreeSuccessPending = false
        // Popups that arrive before the window is attached wait for it (canShowCoordinatedPopup).
        window.decorView.doOnAttach { popupCoordinator.tryShowNext() }
        // Page tracking is paired with onPageEnd in onPause.
        PageTracker.onPageStart(TrackedPage.Main.pageName)
    }

    override fun onPause() {
        super.onPause()
        PageTracker.onPageEnd(TrackedPage.Main.pageName)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // These keys must match the ones read back in onCreate.
        outState.putBoolean(/* key = */ "updatePopupPending", updatePopupPending)
        outState.putBoolean(/* key = */ "notificationPermissionInFlight", notificationPermissionInFlight)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        mainViewModel.onHostStarted()
        refreshDroneScannerMenu()
        // The NavController is looked up only once, on the first start, when the nav host fragment
        // exists.
        if (!::navController.isInitialized) {
            navController = Navigation.findNavController(this, MainIds.navHostFragment)
            binding.bottomNav.apply {
                setupWithNavController(navController)
            }
        }
        // Set after setupWithNavController and again on every start, so taps go through
        // onBottomNavItemSelected and its deferred, checked navigation instead of navigating at
        // once.
        binding.bottomNav.setOnItemSelectedListener { item -> onBottomNavItemSelected(item) }
    }

    override fun onStop() {
        // The stale ad-free prompt is hidden only on a real stop, not on a configuration change,
        // and not while a coordinated popup is on screen.
        if (!isChangingConfigurations && !popupCoordinator.hasActivePopup()) {
            adFreeOffer.hideIfStale()
        }
        // A posted tap that is cancelled never runs, so the checked item is reset to the current
        // destination.
        if (bottomNavHelper.cancelPending()) {
            syncBottomNavChecked()
        }
        super.onStop()
        mainViewModel.onHostStopped(minBackjobDelay = 5L)
    }

    override fun onDestroy() {
        pictureDialog?.dismiss()
        super.onDestroy()
    }

    override fun requestNotificationPermission(
        permissions: Array<String>,
        version: AppVersionInfo,
    ): Boolean {
        // Returns false, and launches nothing, when there are no permissions or a request is
        // already open. Otherwise the version is stored and the coordinator is held before the
        // launch, so no popup appears over the system dialog.
        if (permissions.isEmpty() || notificationPermissionInFlight) return false
        notificationPermissionInFlight = true
        subscriptionViewModel.setPendingVersion(version)
        popupCoordinator.holdForPermissionRequest()
        permissionLauncher.launch(permissions)
        return true
    }

    private fun canShowCoordinatedPopup(): Boolean {
        // Every condition must hold: no pending ad-free result, not finishing or destroyed, state
        // not saved (which a fragment transaction needs), at least RESUMED, decor view attached,
        // and no dialog fragment showing anywhere in the fragment tree.
        return !adFreeSuccessPending &&
            !isFinishing &&
            !isDestroyed &&
            !supportFragmentManager.isStateSaved &&
            lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) &&
            window.decorView.isAttachedToWindow &&
            !hasShowingDialog(supportFragmentManager.fragments)
    }

    // 递归检查所有（含子级）Fragment 中是否有正在显示的对话框。
    private fun hasShowingDialog(fragments: List<Fragment>): Boolean {
        for (fragment in fragments) {
            if (fragment is DialogFragment && fragment.dialog?.isShowing == true) {
                return true
            }
            // A fragment added in the same batch may not be attached yet: it has no children to look at.
            val children = if (fragment.host == null) emptyList() else fragment.childFragmentManager.fragments
            // Depth-first: it returns at the first showing dialog and only recurses into non-empty
            // child lists.
            if (children.isNotEmpty() && hasShowingDialog(children)) {
                return true
            }
        }
        return false
    }

    /**
     * Uses two jobs. delayJob ends the hold after 3 s even if the check is still running, and the
     * check's finally block ends it early. For example, a check that takes 1 s cancels delayJob
     * and releases the queue at 1 s; a check that takes 10 s is released by delayJob at 3 s, and
     * tryShowNext runs again at 10 s.
     */
    private fun scheduleCoordinatedPopups() {
        // 先判断刷新任务是否仍在执行，再决定是否创建新的刷新任务。
        if (scanJob?.isActive == true) return
        // 自动检查期间暂缓弹窗，最多 3 秒。
        popupDelayActive = true
        val delayJob =
            lifecycleScope.launch {
                delay(timeMillis = 3000)
                popupDelayActive = false
                popupCoordinator.tryShowNext()
            }
        // 将所有自动检查收口到同一个协程任务里，便于统一等待与取消。
        scanJob =
            lifecycleScope.launch {
                try {
                    withContext(context = Dispatchers.Default) {
                        AppInfo.versionCode(applicationContext)
                    }
                    subscriptionViewModel.prepareUpdateCheck()
                    subscriptionViewModel.checkForUpdate()
                } finally {
                    // 无论检查成功还是异常，都结束暂缓并继续弹窗队列。
                    delayJob.cancel()
                    popupDelayActive = false
                    popupCoordinator.tryShowNext()
                }
            }
    }

    private fun showUpdatePopupIfNeeded() {
        // Checked here and again in showUpdatePopup, because the update state or fragment manager
        // can change during the 200 ms delay and the wait in the queue. The tag lookup keeps a
        // second sheet from being enqueued.
        if (subscriptionViewModel.updateState.value.shouldShowUpdatePopup &&
            supportFragmentManager.findFragmentByTag(AppUpdateBottomSheet.TAG) == null
        ) {
            updatePopupPending = true
            popupCoordinator.enqueue(
                PopupCoordinator.Request(
                    tag = AppUpdateBottomSheet.TAG,
                    delayMs = 200,
                ) { showUpdatePopup() },
            )
        }
    }

    /**
     * No delay, but its own show condition keeps it back during the startup hold. The
     * coordinator's onDismiss is passed to the dialog so the queue learns when the dialog closes.
     */
    private fun enqueuePicturePopup(popup: PicturePopup) {
        popupCoordinator.enqueue(
            PopupCoordinator.Request(
                tag = "picture_popup",
                delayMs = 0,
                canShow = { !popupDelayActive },
            ) { onDismiss -> showPicturePopup(picture = popup, onDismiss = onDismiss) },
        )
    }

    /**
     * Returns true only when the sheet was actually shown; showNow commits at once, so a later tag
     * lookup already finds it.
     */
    private fun showUpdatePopup(): Boolean {
        updatePopupPending = false
        if (subscriptionViewModel.updateState.value.shouldShowUpdatePopup &&
            supportFragmentManager.findFragmentByTag(AppUpdateBottomSheet.TAG) == null
        ) {
            AppUpdateBottomSheet().showNow(supportFragmentManager, AppUpdateBottomSheet.TAG)
            return true
        }
        return false
    }

    /**
     * Returns false without showing anything if a picture dialog is already on screen. The popup
     * is marked as shown only if the new dialog reports that it is showing.
     */
    private fun showPicturePopup(
        picture: PicturePopup,
        onDismiss: () -> Unit,
    ): Boolean {
        val currentPictureDialog = pictureDialog
        if (currentPictureDialog?.isShowing() == true) return false

        val dialog = PicturePopupDialog(this)
        dialog.show(
            picture = picture,
            onRedirect = { popup ->
                dialog.dismiss()
                // 对外部链接优先走 http/https 浏览器，再用隐式 Intent，兼顾兼容性和生态跳转。
                openRedirectUrl(redirectUrl = popup.redirectUrl)
            },
            onDismiss = onDismiss,
        )
        pictureDialog = dialog
        val shown = dialog.isShowing()
        if (shown) {
            // 弹窗真正展示后再标记为已展示。
            mainViewModel.markPicturePopupShown(picture)
        }
        return shown
    }

    private fun selectFlyZoneTab() {
        bottomNavHelper.cancelPending()
        // Setting selectedItemId to the item that is already selected would not go through the
        // item-selected listener, so in that case the fly zone graph is navigated to directly.
        if (binding.bottomNav.selectedItemId == FlyZoneIds.flyZoneNavGraph) {
            navigateToHomeTab()
            return
        }
        binding.bottomNav.selectedItemId = FlyZoneIds.flyZoneNavGraph
    }

    private fun navigateToHomeTab() {
        // Nothing happens when any destination inside the fly zone graph is current; it is checked
        // through the parent id.
        if (navController.currentDestination?.parent?.id == FlyZoneIds.flyZoneNavGraph) {
            return
        }
        navController.navigate(MainIds.actionToFlyZone)
    }

    private fun navigateToMenuTab() {
        // Each tab helper skips navigation when its target is already current, so repeated taps do
        // not stack copies.
        if (navController.currentDestination?.id == MainIds.meNavGraph) return
        navController.navigate(MainIds.actionToMe)
    }

    private fun navigateToDroneScannerTab() {
        if (navController.currentDestination?.id == DroneScannerIds.droneScannerFragment) return
        navController.navigate(MainIds.actionToDroneScanner)
    }

    private fun navigateToShoppingTab() {
        if (navController.currentDestination?.id == ShoppingIds.shoppingFragment) return
        navController.navigate(MainIds.actionToShopping)
    }

    private fun openDroneScannerTab() {
        // Switches to the scanner tab, records the event, then starts photo capture.
        navigateToDroneScannerTab()
        PageTracker.onOneClickScan()
        // The photo opens OneClickScanSkyActivity.
        photoCaptureHelper.launch(onSuccess = {}, onFailure = {}, onPermissionResult = null)
    }

    private fun openRedirectUrl(redirectUrl: String) {
        if (redirectUrl.contains(other = Companion.TAOBAO_SHOP_AUTHORITY, ignoreCase = true)) {
            openTaobaoShop()
            return
        }
        val uri = Uri.parse(redirectUrl)
        if (uri.scheme == "http" || uri.scheme == "https") {
            openWebPage(activity = this, url = redirectUrl)
            return
        }
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
            return
        }
        // 设备无法解析该链接时仅做提示。
        Toast.makeText(this, "设备不支持跳转链接", Toast.LENGTH_SHORT).show()
    }

    private fun openTaobaoShop() {
        // Tries the app scheme first and falls back to the https page when no activity resolves
        // it.
        val shopUri = Uri.parse("taobao://${Companion.TAOBAO_SHOP_AUTHORITY}/")
        val taobaoIntent = Intent(Intent.ACTION_VIEW, shopUri)
        if (taobaoIntent.resolveActivity(packageManager) != null) {
            startActivity(taobaoIntent)
            return
        }
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://${Companion.TAOBAO_SHOP_AUTHORITY}/")))
    }

    private fun onBottomNavItemSelected(item: MenuItem): Boolean {
        // Navigation is posted and runs later. The return value only decides whether the tapped
        // item shows as checked right away: always for fly zone and shopping, and for scanner and
        // me only when the user is neither Guest nor Unknown, so the item does not flip before the
        // login screen opens.
        dispatchMenuNavigation(targetDestinationId = item.itemId)
        return when (item.itemId) {
            FlyZoneIds.flyZoneNavGraph,
            ShoppingIds.shoppingNavGraph,
            -> true
            DroneScannerIds.droneScannerNavGraph,
            MainIds.meNavGraph,
            -> {
                when ((mainViewModel.userSession.value.userType)) {
                    UserType.Guest,
                    UserType.Unknown,
                    -> false
                    else -> true
                }
            }

            else -> false
        }
    }

    /**
     * Returns true only when a tab was navigated to, and false when another activity was opened
     * instead, so the caller resets the checked item. oneClickScanItem falls through to false, and
     * a Guest on meNavGraph also reaches the final false after the login screen opens.
     */
    private fun handleMenuItemSelection(itemId: Int): Boolean {
        when (itemId) {
            FlyZoneIds.flyZoneNavGraph -> {
                navigateToHomeTab()
                return true
            }
            DroneScannerIds.droneScannerNavGraph -> {
                if (mainViewModel.userSession.value.isLoggedIn()) {
                    navigateToDroneScannerTab()
                    return true
                }
                startLoginActivity(context = this)
                return false
            }
            MainIds.oneClickScanItem -> {
                openDroneScannerTab()
            }
            MainIds.userCenterItem -> {
                when ((mainViewModel.userSession.value.userType)) {
                    UserType.Guest -> startLoginActivity(context = this)
                    else ->
                        startAccountActivity(activity = this)
                }
                return false
            }
            ShoppingIds.shoppingNavGraph -> {
                navigateToShoppingTab()
                return true
            }
            MainIds.meNavGraph -> {
                when ((mainViewModel.userSession.value.userType)) {
                    UserType.Guest ->
                        startLoginActivity(context = this)

                    UserType.Unknown -> {
                        logError(logTag, "Illegal user type.")
                        startLoginActivity(context = this)
                        return false
                    }
                    else -> {
                        navigateToMenuTab()
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun dispatchMenuNavigation(targetDestinationId: Int) {
        // The destination at tap time is captured so the posted work can tell whether navigation
        // happened in the meantime.
        val hostDestination = navController.currentDestination
        bottomNavHelper.post {
            navigateIfStillCurrent(hostDestination, targetDestinationId)
        }
    }

    private fun navigateIfStillCurrent(
        hostDestination: NavDestination?,
        targetDestinationId: Int,
    ) {
        // Navigation goes ahead only if the activity is still at least STARTED, its state is not
        // saved, and the destination has not changed since the tap; otherwise the checked item is
        // reset.
        val canNavigate =
            lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) &&
                !supportFragmentManager.isStateSaved &&
                navController.currentDestination == hostDestination
        if (!canNavigate) {
            // 延迟期间若当前目标已变化，就按最后一次真实状态回弹底栏。
            syncBottomNavChecked()
            return
        }
        if (!handleMenuItemSelection(itemId = targetDestinationId)) {
            syncBottomNavChecked()
        }
    }

    private fun syncBottomNavChecked() {
        val currentDestination = navController.currentDestination ?: return
        val menu = binding.bottomNav.menu
        for (index in 0 until menu.size()) {
            val item = menu.getItem(index)
            // An item is checked when its id matches the current destination or any graph that
            // contains it, so a nested screen still marks its tab.
            if (currentDestination.hierarchy.any { destination -> destination.id == item.itemId }) {
                item.isChecked = true
            }
        }
    }

    private fun handleDestinationIntent() {
        // Waits until the NavController exists and fragment transactions are allowed.
        if (!::navController.isInitialized || supportFragmentManager.isStateSaved) return
        val userType = mainViewModel.userSession.value.userType
        // For an Unknown user the extra is kept, so observeUserSession can run this again once the
        // session resolves.
        if (userType == UserType.Unknown) return
        val rawDestination =
            intent.getStringExtra(MAIN_MODULE_DESTINATION_EXTRA)
                ?: return
        // Removed before the Guest check, so a Guest drops the destination and it is not applied
        // after a later login.
        intent.removeExtra(MAIN_MODULE_DESTINATION_EXTRA)
        if (userType == UserType.Guest) return
        // extra 中保存的是主导航目标的枚举名，这里把字符串映射回主导航目标类型。
        val destination =
            MainModuleDestination.entries.firstOrNull { entry ->
                entry.name == rawDestination
            } ?: return
        val menuItemId =
            when (destination) {
                MainModuleDestination.FLY_ZONE -> FlyZoneIds.flyZoneNavGraph
                MainModuleDestination.DRONE_SCANNER -> DroneScannerIds.droneScannerNavGraph
                MainModuleDestination.SHOPPING -> ShoppingIds.shoppingNavGraph
                MainModuleDestination.ME -> MainIds.meNavGraph
            }
        // A pending tap is cancelled so it cannot override the destination from the intent.
        bottomNavHelper.cancelPending()
        handleMenuItemSelection(itemId = menuItemId)
        syncBottomNavChecked()
    }

    private fun observeUserSession() {
        lifecycleScope.launch {
            repeatOnLifecycle(state = Lifecycle.State.STARTED) {
                mainViewModel.userSession.collect { session ->
                    when (session.userType) {
                        // Guests lose any pending destination and are sent back to the fly zone
                        // tab.
                        UserType.Guest -> {
                            intent.removeExtra(MAIN_MODULE_DESTINATION_EXTRA)
                            selectFlyZoneTab()
                        }

                        UserType.Unknown -> Unit
                        else -> handleDestinationIntent()
                    }
                }
            }
        }
    }

    /**
     * Runs on every start, so a feature flag that changes is picked up the next time the screen
     * comes back.
     */
    private fun refreshDroneScannerMenu() {
        lifecycleScope.launch {
            // 在子线程读取功能开关，回到主线程后再更新底栏。
            val isEnabled =
                withContext(context = Dispatchers.Default) {
                    appRepo.fetchFeatureStatus().flags.oneClickScanSky.enabled
                }
            updateDroneScannerMenu(isEnabled)
        }
    }

    private fun updateDroneScannerMenu(isEnabled: Boolean) {
        val bottomNavView = binding.bottomNav
        val scannerItem = bottomNavView.menu.findItem(DroneScannerIds.droneScannerNavGraph)
        val menuBarItem = bottomNavView.menu.findItem(MainIds.oneClickScanItem)
        // Both items must exist in the menu; if either is missing, visibility is left unchanged.
        if (scannerItem == null || menuBarItem == null) {
            logError(logTag, "Illegal state: dronescanner_nav_graph not found.")
            return
        }
        // 功能开启时隐藏扫描 Tab，改为显示另一个入口。
        scannerItem.isVisible = !isEnabled
        menuBarItem.isVisible = isEnabled
    }

    companion object {
        private val logTag: String = MainActivity::class.java.simpleName
        private const val TAOBAO_SHOP_AUTHORITY: String = "shop.example"
        /**
         * The extra holds a MainModuleDestination enum name, as read by handleDestinationIntent.
         */
        private const val MAIN_MODULE_DESTINATION_EXTRA: String =
            "com.welvefen.safesky.extra.main_module_destination"
    }
}
