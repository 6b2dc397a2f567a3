/*
 * Decides whether to offer an app update and drives the update prompt's UI state and one-shot
 * events. checkForUpdate fetches version info and first tries evaluateStoreUpdate; only when the
 * store path declines does it fall back to the in-app APK path. Both paths gate the prompt through
 * the snooze schedule in shouldShowUpdate, then write a new UpdateUiState and emit
 * OpenAppUpdateBottomSheet. pendingUpdate is shared state: setPendingVersion stores it and
 * onNotificationPermissionResult consumes it to start a WorkManager download, whose progress is
 * observed to switch the UI to the install-ready state.
 */
package unnamed

import android.app.Application
import android.os.Build
import androidx.lifecycle.viewModelScope
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.welvefen.safesky.R
import com.welvefen.safesky.core.model.AppUpdateUserAttitude
import com.welvefen.safesky.core.model.AppVersionInfo
import com.welvefen.safesky.core.model.NotificationPermissionDialogChoice
import com.welvefen.safesky.core.network.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UpdateViewModel(
    private val appRepository: AppSessionRepository,
    private val applicationContext: Application
) : BaseViewModel() {

    companion object {
        private val TAG = UpdateViewModel::class.java.simpleName
        private const val SHORT_DELAY_MILLIS = 21_600_000L  // 6 hours
        private const val LONG_DELAY_MILLIS = 43_200_000L   // 12 hours
    }

    /**
     * Held across the notification permission request and cleared by
     * onNotificationPermissionResult, so each stored version is downloaded at most once through
     * that path.
     */
    private var pendingUpdate: AppVersionInfo? = null

    private val uiState = MutableStateFlow(UpdateUiState())
    val updateState: StateFlow<UpdateUiState> = uiState.asStateFlow()

    /**
     * No replay and no buffer, so emit suspends until every current collector has received the
     * event, and events emitted while nothing collects are lost.
     */
    private val _events = MutableSharedFlow<UpdateEvent>()
    val events: SharedFlow<UpdateEvent> = _events.asSharedFlow()

    /**
     * Must be called before onNotificationPermissionResult, or that method returns false and
     * starts no download.
     */
    fun setPendingVersion(update: AppVersionInfo) {
        pendingUpdate = update
    }

    fun saveNotificationChoice(choice: NotificationPermissionDialogChoice) {
        appRepository.saveNotificationPermissionChoice(choice)
    }

    /**
     * Returns the stored notification permission choice, not version info; a null from the
     * repository is passed through unchanged.
     */
    suspend fun fetchLatestVersion(): NotificationPermissionDialogChoice? {
        return appRepository.getNotificationPermissionChoice()
    }

    /**
     * 判断是否应该弹出更新弹窗.
     */
    fun shouldShowUpdate(userAttitude: AppUpdateUserAttitude, latestVersionInfo: AppVersionInfo): Boolean =
        shouldShowUpdate(userAttitude, latestVersionInfo, latestVersionInfo.versionCode)

    /**
     * targetVersion is the version the snooze record is matched against: the server's version code
     * on the in-app path, the store's version code on the store path.
     */
    private fun shouldShowUpdate(
        userAttitude: AppUpdateUserAttitude,
        latestVersionInfo: AppVersionInfo,
        targetVersion: Long
    ): Boolean {
        val isSameVersion = userAttitude.targetVersionCode == targetVersion

        // A snooze record for a different version counts as no snoozes, so a newer target always
        // shows on first check; negative counts are clamped to 0.
        val snoozeCount = if (isSameVersion) userAttitude.snoozeCount.coerceAtLeast(0) else 0
        val lastSnoozeTimestamp = if (isSameVersion) userAttitude.lastSnoozeTimestamp else 0L

        val nowServer = latestVersionInfo.serverTimestampMillis
        // Long.MAX_VALUE makes every elapsed-time threshold pass when there is no usable snooze
        // time: it is 0, negative, or later than the server's clock.
        var elapsedMillis = Long.MAX_VALUE
        if (lastSnoozeTimestamp > 0 && lastSnoozeTimestamp <= nowServer) {
            val delta = nowServer - lastSnoozeTimestamp
            elapsedMillis = delta
        }

        // Forced updates: shown at 0 snoozes, after 12 h at 1, after 24 h at 2, and always at 3 or
        // more. Example: snoozed once at 1,000 with server time 50,001,000 gives 50,000,000 ms ≥
        // 43,200,000, so it shows.
        if (latestVersionInfo.forceUpdate) {
            return when (snoozeCount) {
                0 -> true
                1 -> elapsedMillis >= LONG_DELAY_MILLIS
                2 -> elapsedMillis >= LONG_DELAY_MILLIS * 2
                else -> true
            }
        } else {
            // Optional updates back off further: 24 h after one snooze, 72 h after two, and never
            // again after three. The 50,000,000 ms case above is hidden here because it is below
            // 86,400,000.
            return when (snoozeCount) {
                0 -> true
                1 -> elapsedMillis >= LONG_DELAY_MILLIS * 2
                2 -> elapsedMillis >= LONG_DELAY_MILLIS * 6
                else -> false
            }
        }
    }

    fun logUpdatePromptShown(
        positiveButtonText: String,
        descriptionText: String,
        targetVersionCode: Long?
    ) {
        viewModelScope.launch(Dispatchers.Default) {
            // The snooze count is reported as null when no target version is given.
            val snoozeCount = targetVersionCode?.let { versionCode ->
                appRepository.getAppUpdateUserAttitude(versionCode).snoozeCount
            }
            val appId = AppIdProvider.getAppId(applicationContext)
            // Blank manufacturer or model parts are dropped; if both are blank, "unknown" is
            // reported instead.
            val deviceDescription = listOf(Build.MANUFACTURER, Build.MODEL)
                .filter { it.isNotBlank() }
                .joinToString(" ")
            UpdateAnalytics.instance.reportUpdatePositiveClick(
                positiveButtonText,
                snoozeCount,
                descriptionText,
                appId,
                targetVersionCode,
                deviceDescription.ifBlank { "unknown" }
            )
        }
    }

    fun logSnoozeAction(targetVersionCode: Long, buttonText: String, descriptionText: String, snoozeTimestamp: Long) {
        viewModelScope.launch(Dispatchers.Default) {
            val attitude = appRepository.getAppUpdateUserAttitude(targetVersionCode)
            // Computed from the record before updateAttitudeCount runs, so the report carries the
            // count this snooze leads to.
            val newSnoozeCount = attitude.snoozeCount + 1
            val appId = AppIdProvider.getAppId(applicationContext)
            UpdateAnalytics.instance.reportSnoozeAppUpdate(
                appId,
                targetVersionCode,
                newSnoozeCount,
                buttonText,
                descriptionText
            )
            appRepository.updateAttitudeCount(targetVersionCode, snoozeTimestamp)
        }
    }

    /**
     * Tries the app store update path; returns true when it handled the check,
     * so the in-app download path is skipped.
     */
    suspend fun evaluateStoreUpdate(latestAppVersionInfo: AppVersionInfo): Boolean =
        withContext(Dispatchers.Default) {
            val nowTimestamp = latestAppVersionInfo.serverTimestampMillis
            val currentState = appRepository.getAppUpdateStoreState()
            // While the circuit is open at server time, returns false so the caller uses the
            // in-app download path instead.
            if (currentState.circuitOpenUntil > nowTimestamp) {
                return@withContext false
            }

            // Returning false when there is no recognised store, or when the server disables that
            // store's path, also hands control to the in-app path.
            val store = StoreResolver.getCurrentStore(applicationContext) ?: return@withContext false
            val storeLatestVersion = when (store) {
                AppStore.XiaoMi -> {
                    if (!latestAppVersionInfo.useXiaoMiStoreUpdate) return@withContext false
                    // A Xiaomi version code of 0 counts as handled with no prompt; a null response
                    // falls through to the null branch below.
                    XiaomiChecker().fetchLatestVersion(applicationContext)?.data?.versionCode
                        ?.also {
                            if (it == 0L)
                                return@withContext true
                        }
                }

                AppStore.OppoNew, AppStore.OppoOld -> {
                    if (!latestAppVersionInfo.useOppoStoreUpdate) return@withContext false
                    UpdateChecker().checkForUpdate(applicationContext)?.data?.versionCode?.toLong()
                }

                AppStore.Vivo -> {
                    if (!latestAppVersionInfo.useVivoStoreUpdate) return@withContext false

                    VersionChecker().fetchLatestVersion(applicationContext)?.data?.versionCode
                }
            }

            val appId = AppIdProvider.getAppId(applicationContext)
            // A failed store lookup or a missing local version still counts as handled. It passes
            // the 6 h delay, the count 3 and the 12 h delay to recordVisit, and the in-app path is
            // not tried.
            if (storeLatestVersion == null || appId == null) {
                appRepository.recordVisit(
                    nowTimestamp,
                    SHORT_DELAY_MILLIS,
                    3,
                    LONG_DELAY_MILLIS
                )
                return@withContext true
            }

            // Reached only after a successful store lookup.
            appRepository.resetAppUpdateRecord()

            val userAttitude = appRepository.getAppUpdateUserAttitude(storeLatestVersion)
            // Snooze state is keyed by the store's version code, which may differ from the
            // server's versionCode.
            if (!shouldShowUpdate(userAttitude, latestAppVersionInfo, storeLatestVersion)) {
                return@withContext true
            }

            // The prompt appears only when the store offers something newer than the installed
            // version code; otherwise the check still returns true.
            if (appId < storeLatestVersion!!) {
                setStoreUpdateState(
                    store,
                    storeLatestVersion,
                    latestAppVersionInfo,
                )
                _events.emit(UpdateEvent.OpenAppUpdateBottomSheet)
            }
            return@withContext true
        }

    suspend fun checkForUpdate(): Unit =
        withContext(Dispatchers.Default) {
            // Any non-success result ends the check silently, with no state change or event.
            val latestAppVersionInfo = when (val networkResult = appRepository.fetchAppUpdateInfo()) {
                is ApiResult.Success -> networkResult.data
                else -> return@withContext
            }

            // When the store path reports handled, the server's own version and APK are never
            // considered.
            val handled = evaluateStoreUpdate(latestAppVersionInfo)
            if (handled) return@withContext

            val userAttitude = appRepository.getAppUpdateUserAttitude(latestAppVersionInfo.versionCode)
            val shouldShowUpdate = shouldShowUpdate(userAttitude, latestAppVersionInfo)
            if (!shouldShowUpdate) return@withContext

            // A null installed version aborts the check before any UI change.
            val currentVersion = AppIdProvider.getAppId(applicationContext) ?: return@withContext
            if (currentVersion < latestAppVersionInfo.versionCode) {
                // A cached APK for this versionName skips the download step and offers
                // installation directly.
                val cachedApk = ApkUpdateManager.getCachedApkPath(
                    applicationContext,
                    latestAppVersionInfo.versionName
                )
                if (cachedApk == null) {
                    setNewVersionState(
                        latestAppVersionInfo
                    )
                } else {
                    setDownloadReadyState(latestAppVersionInfo)
                }
                _events.emit(UpdateEvent.OpenAppUpdateBottomSheet)
            }
        }

    fun prepareUpdateCheck() {
        // Returns without doing anything when the installed version code is unavailable; otherwise
        // it passes that code to deleteOldAttitudes.
        viewModelScope.launch(Dispatchers.Default) {
            val currentVersionCode = AppIdProvider.getAppId(applicationContext) ?: return@launch
            appRepository.deleteOldAttitudes(currentVersionCode)
        }
    }

    fun enqueueApkDownload(info: AppVersionInfo) {

        // The catch covers only starting the coroutine; failures inside it stay within
        // viewModelScope.
        try {
            viewModelScope.launch(Dispatchers.Default) {
                // A null work id stops here, before any progress is observed.
                val workId = ApkUpdateManager.enqueueDownload(
                    context = applicationContext,
                    url = info.apkDownloadLink,
                    versionName = info.versionName,
                    expectedSha256Hex = info.apkSha256Hex,
                    targetVersionCode = info.versionCode
                ) ?: return@launch
                val workInfoFlow = WorkManager.getInstance(applicationContext).getWorkInfoByIdFlow(workId)
                // 订阅进度
                workInfoFlow.collectLatest { wi ->
                    if (wi == null) return@collectLatest
                    // collectLatest cancels handling of an older WorkInfo when a newer one
                    // arrives. Cancellation and intermediate states leave the UI unchanged.
                    when (wi.state) {
                        WorkInfo.State.ENQUEUED,
                        WorkInfo.State.RUNNING,
                        WorkInfo.State.CANCELLED,
                        WorkInfo.State.BLOCKED -> Unit

                        // On success the sheet is reopened in install-ready mode.
                        WorkInfo.State.SUCCEEDED -> {
                            setDownloadReadyState(info)
                            _events.emit(UpdateEvent.OpenAppUpdateBottomSheet)
                        }

                        // The toast event is emitted from a separate coroutine in viewModelScope,
                        // so this collector keeps running.
                        WorkInfo.State.FAILED -> viewModelScope.launch {
                            _events.emit(UpdateEvent.ShowDownloadFailedToast)
                        }
                    }
                }
            }

        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }


    }

    // Records the notification permission choice and starts the pending download, if any.
    fun onNotificationPermissionResult(granted: Boolean): Boolean {
        // Pending is cleared before the download starts, so a repeated permission result returns
        // false.
        val pending = pendingUpdate ?: return false
        pendingUpdate = null
        if (granted) UpdateAnalytics.instance.reportAgreeDownloadProgressNotification()
        else UpdateAnalytics.instance.reportDenyDownloadProgressNotification()

        // The download starts whether or not permission was granted; the flag only selects which
        // analytics event is sent.
        enqueueApkDownload(pending)
        return true
    }

    fun setDownloadReadyState(latestVersionInfo: AppVersionInfo) {
        // Replaces the whole state rather than copying the previous one, so no fields carry over
        // from an earlier prompt.
        uiState.update {
            UpdateUiState(
                appInfo = latestVersionInfo,
                versionCode = latestVersionInfo.versionCode,
                resourceId = R.drawable.download_update,
                title = "更新已就绪",
                message = "感谢使用喵喵App！新版本安装包已下载完毕，您可以立即安装。",
                actionText = "立即安装更新",
                action = UpdateAction.ApkInstall,
                dismissText = "我知道了"
            )
        }
    }

    fun setStoreUpdateState(appStore: AppStore, targetUpdateVersionCode: Long, latestAppVersionInfo: AppVersionInfo) {
        // Each store maps to its own action, so the UI layer can choose how to open that store.
        val storedAction = when (appStore) {
            AppStore.XiaoMi -> UpdateAction.OpenMarket
            AppStore.Vivo -> UpdateAction.OpenAppStore
            AppStore.OppoNew -> UpdateAction.OpenUpdateStore
            AppStore.OppoOld -> UpdateAction.OpenUpdateStoreFallback
        }
        uiState.update {
            // versionCode here is the store's version, not latestAppVersionInfo.versionCode, while
            // the description text still comes from the server info.
            UpdateUiState(
                appInfo = latestAppVersionInfo,
                versionCode = targetUpdateVersionCode,
                resourceId = R.drawable.new_version_update,
                title = "新版本已发布",
                message = latestAppVersionInfo.description,
                actionText = "前往应用商店更新",
                action = storedAction,
                dismissText = "我知道了"
            )
        }
    }

    fun setNewVersionState(latestVersionInfo: AppVersionInfo) {
        // Used when no cached APK exists; the Download action leads to the enqueueApkDownload
        // flow.
        uiState.update {
            UpdateUiState(
                appInfo = latestVersionInfo,
                versionCode = latestVersionInfo.versionCode,
                resourceId = R.drawable.new_version_update,
                title = "新版本已发布",
                message = latestVersionInfo.description,
                actionText = "现在下载更新",
                action = UpdateAction.Download,
                dismissText = "我知道了"
            )
        }
    }


}
