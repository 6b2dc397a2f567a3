/*
 * Wraps a list binding in a FrameLayout, exposes its RecyclerView, and reports window attach and
 * detach to an observer.
 */
package com.welvefen.safesky.core.debug.ui

import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import unnamed.DebugLogListBinding
import unnamed.ViewAttachObserver

class DebugLogListView protected constructor() : FrameLayout(null) {

    /**
     * Both must be assigned before attachment or any recyclerView read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recyclerHost: DebugLogListBinding
    lateinit var lifecycleObserver: ViewAttachObserver

    val recyclerView: RecyclerView
        get() = recyclerHost.recyclerView

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lifecycleObserver.onAttach()
    }

    override fun onDetachedFromWindow() {
        lifecycleObserver.onDetach()
        super.onDetachedFromWindow()
    }
}
