/*
 * While the activity is resumed, this watches the session, VIP state, a retry counter and a
 * visibility flag, and turns each new non-VIP-since time into a fetch of VIP plans and a popup
 * request in the coordinator's queue. The request's show callback checks again that the fetched
 * result and the id are still current, then shows the dialog fragment. If showing fails, it bumps
 * the retry counter to start the pipeline again. The visibility flag is shared by all instances,
 * and once a prompt shows or is dismissed it stops all further prompts.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.welvefen.safesky.core.model.apimodel.VipPlanApiModel
import com.welvefen.safesky.core.network.MsgResult
import com.welvefen.safesky.feature.main.MainActivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

/**
 * Queues the "buy ad-free VIP" prompt whenever the repository's current id changes
 * while prompts are still allowed, and retries when showing it failed.
 */
class AdFreeVipPrompt(
    private val activity: MainActivity,
    private val sessionStore: AppSessionRepository,
    private val msgService: PayRepository,
    private val promptQueue: PopupCoordinator,
    private val canShowPredicate: () -> Boolean,
) {
    /**
     * Id whose request is already queued, so repeated emissions for it are skipped; the show
     * callback resets it to null.
     */
    private var lastShownId: Long? = null
    /**
     * Raising this makes combine emit a new pair that passes distinctUntilChanged, so the same id
     * is fetched and queued again.
     */
    private val retryCount = MutableStateFlow(0L)

    /**
     * Id whose show failed while it was still current; hideIfStale leaves prompts allowed only for
     * this id.
     */
    private var pendingId: Long? = null

    companion object {
        private const val DIALOG_TAG = "buy_ad_free_vip"
        /**
         * Once this is false, combine maps every emission to a null id and nothing is queued.
         */
        private val visibleState = MutableStateFlow(true)

        fun markHidden() {
            visibleState.value = false
        }
    }

    init {
        val dialogAlreadyExists =
            activity.supportFragmentManager.findFragmentByTag(DIALOG_TAG) != null
        // A dialog with the tag already exists, so prompts are turned off from the start.
        if (dialogAlreadyExists) AdFreeVipPrompt.markHidden()
        activity.lifecycleScope.launch {
            // collectLatest cancels an unfinished checkAndShow when a newer pair arrives.
            activity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Current id (only while prompts are allowed) paired with the retry counter
                combine(
                    sessionStore.sessionFlow,
                    sessionStore.vipStateFlow,
                    retryCount,
                    visibleState
                ) { _, _, retry, visible ->
                    (if (visible) sessionStore.getNonVipSinceTime() else null) to retry
                }
                    .distinctUntilChanged()
                    .collectLatest { (msgId, _) ->
                        pendingId?.let {
                            // A pending retry for a different id no longer applies.
                            if (it != msgId) pendingId = null
                        }
                        // A null id does not return here, so it falls through and clears any
                        // queued request.
                        if (msgId == lastShownId && msgId != null) return@collectLatest
                        promptQueue.removeAllByKey(DIALOG_TAG)
                        lastShownId = null
                        msgId?.let { checkAndShow(it) }
                    }
            }
        }
    }

    /** Stops further prompts unless a retry is pending for the current id. */
    fun hideIfStale() {
        if (pendingId == null || pendingId != sessionStore.getNonVipSinceTime()) {
            dismiss()
        }
    }

    private fun dismiss() {
        AdFreeVipPrompt.markHidden()
    }

    private suspend fun checkAndShow(msgId: Long) {
        // Anything other than a success, or data that PromptInfo cannot build from, ends here
        // without queuing.
        val result = msgService.fetch(forceRefresh = true) as? MsgResult.Success<List<VipPlanApiModel>> ?: return
        val msg = PromptInfo.from(result.data) ?: return
        val isCurrent = { visibleState.value && sessionStore.getNonVipSinceTime() == msgId }
        if (!isCurrent()) return
        lastShownId = msgId
        promptQueue.enqueue(
            PopupCoordinator.Request(
                tag = DIALOG_TAG,
                canShow = { canShowPredicate() && isCurrent() },
                show = {
                    lastShownId = null
                    // The cached result was replaced since the fetch: re-evaluate instead of showing
                    if (msgService.latest() !== result) {
                        // For example, moving from (id, 3) to (id, 4) passes distinctUntilChanged
                        // and triggers a fresh fetch.
                        retryCount.value += 1
                        return@Request false
                    }
                    val shown = showPrompt(msg, isCurrent)
                    if (!shown && isCurrent()) {
                        // Only the first failure for an id schedules a retry; yield defers the
                        // increment past the current dispatch.
                        if (pendingId == null || pendingId != msgId) {
                            activity.lifecycleScope.launch {
                                yield()
                                retryCount.value += 1
                            }
                        }
                        pendingId = msgId
                    }
                    shown
                }
            )
        )
    }

    private fun showPrompt(msg: PromptInfo, isCurrent: () -> Boolean): Boolean {
        val existing = activity.supportFragmentManager.findFragmentByTag(DIALOG_TAG)
        // Returns false if the prompt is no longer current or a dialog with the tag is already
        // attached.
        if (!isCurrent() || existing != null) return false
        val dialog = AdFreeDialogFragment.create(msg)
        try {
            dialog.showNow(activity.supportFragmentManager, DIALOG_TAG)
        } catch (_: IllegalStateException) {
            // showNow can throw once state is saved; a partly added fragment is removed.
            if (dialog.isAdded) dialog.dismissAllowingStateLoss()
            return false
        }
        // A fragment that was added but has no showing dialog counts as a failure.
        if (dialog.dialog?.isShowing != true) {
            dialog.dismissAllowingStateLoss()
            return false
        }
        dismiss()
        return true
    }
}
