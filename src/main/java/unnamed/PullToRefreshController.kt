/*
 * Runs the gesture as a small state machine. onTouch turns finger movement into a distance, and
 * update is the one place that stores state and distance, moves the view and notifies the pull
 * listener. animateTo eases the distance between stops and runs its follow-up step only when the
 * animation ends without being cancelled. The refresh listener runs in the lifecycle scope of the
 * attached view's tree.
 */
package unnamed

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Pull-down refresh on a scroll view at its top. The controller follows the finger (at half speed)
 * and reports the distance to its pull listener, which moves the header views; with the content
 * view enabled it also moves the scroll view itself. Released beyond maxPullDistance it holds
 * there, runs the refresh listener to its end, then springs back.
 */
class PullToRefreshController {

    companion object {
        /**
         * PULLING follows the finger, RELEASED animates to the hold point, REFRESHING runs the
         * listener, and RESETTING animates back to zero before IDLE.
         */
        const val STATE_IDLE = 1
        const val STATE_RESETTING = 2
        const val STATE_PULLING = 3
        const val STATE_RELEASED = 4
        const val STATE_REFRESHING = 5

        /**
         * A 300 px finger drag moves the content by 150 px.
         */
        private const val DRAG_RATE = 0.5f
        private const val ANIMATION_MS = 200L
    }

    private var contentViewEnabled = true
    private var headerRefreshEnabled = true
    private var refreshListener: (suspend () -> Unit)? = null
    private var pullListener: PullRefreshListener? = null
    private var target: View? = null
    private var topOffset = 0
    private var bottomOffset = 0

    private var state = STATE_IDLE
    private var distance = 0f
    private var downY = 0f
    private var dragging = false
    private var animator: ValueAnimator? = null

    fun setContentViewEnabled(enabled: Boolean) {
        contentViewEnabled = enabled
    }

    fun setHeaderRefreshEnabled(enabled: Boolean) {
        headerRefreshEnabled = enabled
    }

    fun setOnRefreshListener(listener: suspend () -> Unit) {
        refreshListener = listener
    }

    fun setOnPullListener(listener: PullRefreshListener) {
        pullListener = listener
    }

    fun setTopOffset(offset: Int) {
        topOffset = offset
    }

    fun setBottomOffset(offset: Int) {
        bottomOffset = offset
    }

    /** The pull at which a release refreshes: the header's height below the top offset. */
    fun maxPullDistance(): Float = (topOffset + bottomOffset).toFloat().coerceAtLeast(1f)

    @SuppressLint("ClickableViewAccessibility")
    fun attachTo(view: View) {
        target = view
        view.setOnTouchListener { v, event -> onTouch(v, event) }
    }

    private fun onTouch(view: View, event: MotionEvent): Boolean {
        // During the hold and the refresh, touches pass through so a new pull cannot disturb them.
        // RESETTING is not blocked, so a new pull can cancel the spring-back.
        if (!headerRefreshEnabled || state == STATE_REFRESHING || state == STATE_RELEASED) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.rawY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = event.rawY - downY
                if (!dragging) {
                    // A pull starts only at the top of the content and downwards.
                    if (view.scrollY > 0 || view.canScrollVertically(-1) || dy <= 0f) {
                        // Moving the anchor means a pull is measured from where the content
                        // reached its top, so it starts at zero instead of jumping.
                        downY = event.rawY
                        return false
                    }
                    dragging = true
                    // Cancelling a running spring-back stops its end step from setting IDLE in the
                    // middle of the new drag.
                    animator?.cancel()
                }
                // With topOffset 100 and bottomOffset 20 the maximum is 120, so a 400 px drag
                // gives 200 and is capped at 180 (1.5 × 120).
                update(STATE_PULLING, (dy * DRAG_RATE).coerceIn(0f, maxPullDistance() * 1.5f))
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!dragging) return false
                dragging = false
                // With a maximum of 120, a release at 130 animates to 120 and refreshes, while a
                // release at 100 springs back to 0.
                if (distance >= maxPullDistance()) {
                    animateTo(maxPullDistance(), STATE_RELEASED) { startRefresh() }
                } else {
                    animateTo(0f, STATE_RESETTING) { update(STATE_IDLE, 0f) }
                }
                return true
            }
        }
        return dragging
    }

    private fun startRefresh() {
        update(STATE_REFRESHING, distance)
        val owner = target?.findViewTreeLifecycleOwner()
        // Without a lifecycle owner there is no scope to run the listener in, so the view springs
        // back at once.
        if (owner == null) {
            finishRefresh()
            return
        }
        owner.lifecycleScope.launch {
            // The finally block makes the spring-back run even when the listener throws or its
            // scope is cancelled.
            try {
                refreshListener?.invoke()
            } finally {
                finishRefresh()
            }
        }
    }

    private fun finishRefresh() {
        animateTo(0f, STATE_RESETTING) { update(STATE_IDLE, 0f) }
    }

    private fun animateTo(to: Float, animState: Int, end: () -> Unit) {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(distance, to).apply {
            duration = ANIMATION_MS
            addUpdateListener { update(animState, it.animatedValue as Float) }
            addListener(object : android.animation.AnimatorListenerAdapter() {
                // ValueAnimator calls onAnimationEnd after onAnimationCancel, so this flag keeps a
                // cancelled animation from running its end step.
                private var cancelled = false

                override fun onAnimationCancel(animation: android.animation.Animator) {
                    cancelled = true
                }

                override fun onAnimationEnd(animation: android.animation.Animator) {
                    if (!cancelled) end()
                }
            })
            start()
        }
    }

    private fun update(newState: Int, newDistance: Float) {
        state = newState
        distance = newDistance
        if (contentViewEnabled) {
            // With the content view disabled, only the pull listener reacts, for example by moving
            // header views.
            target?.translationY = newDistance
        }
        pullListener?.onPull(this, newState, newDistance)
    }
}
