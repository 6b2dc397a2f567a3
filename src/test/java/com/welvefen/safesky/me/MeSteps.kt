package com.welvefen.safesky.me

import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.welvefen.safesky.feature.main.MainActivity
import com.welvefen.safesky.start.findText
import com.welvefen.safesky.start.idle
import com.welvefen.safesky.start.logIn
import com.welvefen.safesky.start.startActivity
import com.welvefen.safesky.start.startToMainScreen
import com.welvefen.safesky.start.windowRoots
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.MainIds

// Steps of the Me-tab tests: reach the Me tab, tap what is shown, follow started activities.

/** Starts the app, logs [phone] in and taps the Me tab. */
fun meTab(phone: String): MainActivity {
    val main = startToMainScreen()
    logIn(main, phone)
    main.findViewById<BottomNavigationView>(MainIds.bottomNav).findViewById<View>(MainIds.meNavGraph).performClick()
    idle()
    return main
}

/** Taps the row that shows [text]: the nearest view around it with a click handler (itself, or an overlay beside it). */
fun tap(text: String) {
    var v: View? = findText(text) ?: error("no \"$text\" shown")
    while (v != null) {
        val target = if (v.hasOnClickListeners()) v
        else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt).firstOrNull { it.hasOnClickListeners() } }
        if (target != null) { target.performClick(); idle(); return }
        v = v.parent as? View
    }
    error("nothing to tap at \"$text\"")
}

fun openNext() = startActivity(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity!!)

fun findView(id: Int): View? = windowRoots().reversed().firstNotNullOfOrNull { it.findViewById<View>(id) }

/** Scrolls every list on screen to [position] (the Me tab's list is longer than the screen). */
fun scrollListsTo(position: Int) {
    fun walk(v: View) {
        if (v is androidx.recyclerview.widget.RecyclerView) v.scrollToPosition(position)
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    windowRoots().forEach(::walk)
    idle(4)
}

/** Drags a finger up the middle of [root]'s window, from 80% to 20% of its height. */
fun swipeUp(root: View) {
    val x = root.width / 2f
    val (from, to) = root.height * 0.8f to root.height * 0.2f
    val t = android.os.SystemClock.uptimeMillis()
    fun touch(action: Int, i: Int, y: Float) = root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16L, action, x, y, 0))
    touch(android.view.MotionEvent.ACTION_DOWN, 0, from)
    for (i in 1..10) touch(android.view.MotionEvent.ACTION_MOVE, i, from + (to - from) * i / 10)
    touch(android.view.MotionEvent.ACTION_UP, 11, to)
    idle(4)
}

/** Whether any window holds a TextView showing [text], shown or not yet (a Snackbar is laid out invisible until it animates in). */
fun anyText(text: String): Boolean {
    fun walk(v: View): Boolean = (v is android.widget.TextView && v.text.toString() == text) ||
        (v is android.view.ViewGroup && (0 until v.childCount).any { walk(v.getChildAt(it)) })
    return windowRoots().any(::walk)
}
