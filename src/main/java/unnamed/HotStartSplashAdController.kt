/*
 * Shows a splash ad when the app returns to the foreground, driven only by Application activity
 * lifecycle callbacks. onActivityStarted asks the launch gate whether this start counts and marks
 * an eligible activity as pending. On that activity's resume, a coroutine waits, within a
 * two-second budget, for the RESUMED state and stored privacy consent, then startSession builds a
 * HotStartSession sized to the window, whose ready callback opens HotStartSplashAdActivity.
 * pendingActivity, currentActivity, sessionActivity and session are shared between callbacks, and
 * pausing or stopping their activity clears them, abandoning that step.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.View
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import com.welvefen.safesky.feature.applaunch.AppLaunchActivity
import com.welvefen.safesky.feature.applaunch.HotStartSplashAdActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/**
 * register must be called before any callback arrives; fields are read and written from lifecycle
 * callbacks and lifecycleScope coroutines, both on the main thread.
 */
internal class HotStartSplashAdController(
    private val application: Application,
    private val consentChecker: AppSessionRepository,
    private val splashPresenter: SplashAdPresenter,
    private val adManager: Initializable
) : Application.ActivityLifecycleCallbacks {

    /**
     * Makes register idempotent, so callbacks are added at most once.
     */
    private var initialized = false
    /**
     * Activity that started while the gate allowed a launch; consumed by its next resume, dropped
     * when it stops.
     */
    private var pendingActivity: ComponentActivity? = null
    /**
     * Activity whose preparation coroutine is running; nulling it tells that coroutine the
     * activity lost the foreground.
     */
    private var currentActivity: ComponentActivity? = null
    /**
     * Activity that owns the live session; pausing or stopping it releases the session.
     */
    private var sessionActivity: ComponentActivity? = null
    private var session: HotStartSession? = null
    private val launchGate = AppLaunchGate()

    fun register() {
        if (initialized) return
        initialized = true
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityStarted(activity: Activity) {
        // Called for every started activity, pairing with the release call made for every stopped
        // one in onActivityStopped.
        val shouldLaunch = launchGate.tryAcquire(SystemClock.elapsedRealtime())
        Log.d(TAG, "页面启动：activity=${activity.javaClass.simpleName}, shouldLaunch=$shouldLaunch")
        // Non-ComponentActivity instances have no lifecycleScope, and the launch screen and the ad
        // host itself must not trigger another ad.
        if (shouldLaunch && activity is ComponentActivity && activity !is AppLaunchActivity && activity !is HotStartSplashAdActivity) {
            pendingActivity = activity
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // Identity check: only the pending activity's resume starts preparation.
        if (activity !== pendingActivity) {
            return
        }
        // Cleared first so a later resume of the same activity does not prepare again.
        pendingActivity = null
        val resumedActivity = activity as ComponentActivity
        Log.d(
            TAG,
            "准备热启动广告：activity=${resumedActivity.javaClass.simpleName}, state=${resumedActivity.lifecycle.currentState}"
        )
        currentActivity = resumedActivity
        // The two-second budget is measured from this resume.
        val startedAtMs = SystemClock.elapsedRealtime()
        resumedActivity.lifecycleScope.launch {
            try {
                // Yields null if the activity is not resumed and preferences are not read within
                // 2000 ms.
                val preferences = withTimeoutOrNull(MAX_WAITING_SESSION_MILLIS) {
                    resumedActivity.lifecycle.withResumed {}
                    resumedActivity.dataStore.data.first()
                }
                if (preferences == null) {
                    Log.i(TAG, "热启动广告未展示：reason=source_or_consent_timeout")
                    return@launch
                }
                // A missing consent value counts the same as false.
                if (preferences[PreferenceKeys.privacyConsent] != true) {
                    Log.i(TAG, "热启动广告未展示：reason=privacy_not_accepted")
                    return@launch
                }
                // Example: resume at 10000 ms, preferences ready at 10600 ms, leaving 2000 - 600 =
                // 1400 ms.
                val remainingMillis =
                    MAX_WAITING_SESSION_MILLIS -
                        (SystemClock.elapsedRealtime() - startedAtMs)
                // currentActivity changes if the activity paused, stopped, or another pending
                // activity resumed meanwhile.
                if (currentActivity !== resumedActivity ||
                    remainingMillis <= 0 ||
                    !resumedActivity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
                ) {
                    Log.i(
                        TAG,
                        "热启动广告未展示：reason=source_not_ready, " +
                            "state=${resumedActivity.lifecycle.currentState}, " +
                            "remainingMillis=$remainingMillis"
                    )
                    return@launch
                }
                // Cleared before the session starts, so the finally block has nothing left to
                // undo.
                currentActivity = null
                adManager.initialize()
                startSession(resumedActivity, remainingMillis)
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                Log.w(TAG, "热启动广告准备失败", exception)
            } finally {
                // Only clears its own activity, leaving a newer activity's preparation intact.
                if (currentActivity === resumedActivity) {
                    currentActivity = null
                }
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        launchGate.release(activity.isChangingConfigurations, SystemClock.elapsedRealtime())
        if (activity === pendingActivity) {
            pendingActivity = null
        }
        if (activity === currentActivity) {
            currentActivity = null
        }
        if (activity === sessionActivity) {
            clearSession()
        }
    }

    /**
     * Pausing aborts preparation and any session but leaves the gate untouched; the gate is only
     * released on stop.
     */
    override fun onActivityPaused(activity: Activity) {
        if (activity === currentActivity) {
            currentActivity = null
        }
        if (activity === sessionActivity) {
            clearSession()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    private fun startSession(activity: ComponentActivity, remainingMillis: Long) {
        // No session is created unless isVipCheckPending() returns true.
        if (!consentChecker.isVipCheckPending()) {
            return
        }
        // Releases any earlier session so at most one is live.
        clearSession()
        Log.i(TAG, "开始热启动广告会话：remainingMillis=$remainingMillis")
        // lateinit lets the callbacks refer to the instance being built; the failure callback
        // clears state only if it is still the current session.
        lateinit var liveSession: HotStartSession
        liveSession = HotStartSession(
            activity,
            remainingMillis,
            minOf(MIN_DISPLAY_MILLIS, remainingMillis),
            { readySession -> launchSplashActivity(activity, readySession) },
            { reason ->
                Log.i(TAG, "热启动广告未展示：reason=$reason")
                if (session === liveSession) {
                    session = null
                    sessionActivity = null
                }
            }
        )
        sessionActivity = activity
        session = liveSession
        liveSession.start()
        val decorView = activity.window.decorView
        // Already laid out with no pending layout, so the current size is final.
        if (decorView.isLaidOut && !decorView.isLayoutRequested) {
            if (session === liveSession) {
                liveSession.setSize(decorView.width, decorView.height)
            }
            return
        }
        decorView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Removes itself so the size is set once, and skips it if the session was replaced
                // meanwhile.
                view.removeOnLayoutChangeListener(this)
                if (session === liveSession) {
                    liveSession.setSize(view.width, view.height)
                }
            }
        })
    }

    private fun launchSplashActivity(activity: ComponentActivity, readySession: HotStartSession) {
        // Conditions are checked again because consent or the current session may have changed
        // while the ad loaded.
        if (!consentChecker.isVipCheckPending() || session !== readySession) {
            clearSession()
            return
        }
        if (!activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) || activity.isFinishing) {
            clearSession()
            return
        }
        // Detached before starting the host, whose launch pauses this activity; otherwise
        // onActivityPaused would release the session now handed to the presenter.
        session = null
        sessionActivity = null
        splashPresenter.show(readySession)
        Log.i(TAG, "热启动广告渲染完成，打开承载页")
        try {
            activity.startActivity(Intent(activity, HotStartSplashAdActivity::class.java))
            // On API 34 and above no transition override is applied here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                @Suppress("DEPRECATION")
                activity.overridePendingTransition(TransitionAnim.enterAnim, TransitionAnim.exitAnim)
            }
        } catch (exception: Exception) {
            // A failed launch dismisses the already shown presenter.
            splashPresenter.dismiss()
            Log.w(TAG, "热启动广告承载页无法打开", exception)
        }
    }

    /**
     * Does nothing beyond clearing fields when there is no session.
     */
    private fun clearSession() {
        session?.release()
        session = null
        sessionActivity = null
    }

    companion object {
        private const val TAG = "HotStartSplashAd"
        /**
         * The waiting budget covers reaching RESUMED, reading consent and building the session.
         */
        private const val MAX_WAITING_SESSION_MILLIS = 2000L
        private const val MIN_DISPLAY_MILLIS = 2000L
    }
}
