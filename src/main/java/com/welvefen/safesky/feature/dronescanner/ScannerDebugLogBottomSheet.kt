/*
 * Shows a bottom sheet dialog with a live, searchable debug log list that the user can pause and
 * resume. The RecyclerView is handed to a DebugLogBinder from DebugLogBinderFactory, and the sheet
 * only calls pause, resume and filter on it. onStart resumes unless the user paused, onStop
 * pauses, the pause button toggles, and any change in the search text pauses before filtering. The
 * paused flag and filterText hold that state across these calls, and AppLogger is told when the
 * sheet starts and stops showing.
 */
package com.welvefen.safesky.feature.dronescanner

import android.app.Dialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import unnamed.AppLogger
import unnamed.BottomSheetScannerDebugLogBinding
import unnamed.Colors
import unnamed.DebugLogBinder
import unnamed.DebugLogBinderFactory
import unnamed.Drawables
import unnamed.c56
import unnamed.h71
import unnamed.lz4
import unnamed.xt5

class ScannerDebugLogBottomSheet : com.google.android.material.bottomsheet.b() {

    companion object

    /**
     * Non-null only between onCreateView and onDestroyView; requireBinding throws outside that
     * window.
     */
    private var binding: BottomSheetScannerDebugLogBinding? = null

    private val requireBinding: BottomSheetScannerDebugLogBinding
        get() = binding!!

    /**
     * Assigned in onViewCreated, which runs before onStart and onStop use it.
     */
    private lateinit var debugLogBinder: DebugLogBinder

    /**
     * Set only by the pause button or by a search change, so onStart can avoid resuming output
     * that was stopped on purpose.
     */
    private var paused = false
    /**
     * Last search text seen. afterTextChanged compares against it to tell a real edit from a
     * callback carrying the same text.
     */
    private var filterText: String = ""

    private val backPressedCallback = object : lz4(true) {
        override fun d() {
            dismissSafely()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return com.google.android.material.bottomsheet.a(requireContext(), theme).apply {
            setOnShowListener {
                findViewById<View>(xt5.c)
                    ?.setBackgroundResource(Drawables.sheetBackground)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = BottomSheetScannerDebugLogBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()

        val screenHeight = resources.displayMetrics.heightPixels
        // Takes 80% of the screen height, truncated: a 2340 px screen gives 1872 px.
        val sheetHeight = (screenHeight * 0.8f).toInt()
        view?.layoutParams?.height = sheetHeight

        view?.requestLayout()

        AppLogger.setDebugSheetShowing(true)
        // Output stays paused across a stop and start if it had been paused.
        if (!paused) {
            debugLogBinder.resume()
        }
    }

    override fun onStop() {
        debugLogBinder.pause()
        super.onStop()
        AppLogger.setDebugSheetShowing(false)
        // Both flags are reset whenever the sheet stops, whatever stopped it.
        AppLogger.setDebugSheetRequested(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.background = c56.f(
            resources,
            Drawables.sheetBackground,
            null
        )

        val behavior = (dialog as com.google.android.material.bottomsheet.a).n()

        behavior.T0(true)
        behavior.X0(false)
        behavior.e1(true)

        // The same 80% height as in onStart, computed again here and passed to Y0.
        val fullHeight = (resources.displayMetrics.heightPixels * 0.8f).toInt()

        behavior.Y0(fullHeight)
        behavior.Q0(false)
        behavior.R0(false)

        behavior.f1(BottomSheetBehavior.STATE_EXPANDED)

        requireBinding.logRecyclerView.itemAnimator = null

        requireBinding.logRecyclerView.layoutManager = LinearLayoutManager(
            requireContext()
        )

        // Created after the layout manager is set on the list it is given.
        debugLogBinder = DebugLogBinderFactory.create(
            requireBinding.logRecyclerView,
            false
        )

        setupSearch()
        setupScrollListener()

        requireBinding.closeButton.setOnClickListener { view ->
            dismissSafely()
        }

        requireBinding.pauseButton.setOnClickListener { view ->
            togglePause()
        }

        updatePauseButton()

        requireActivity()
            .onBackPressedDispatcher
            .h(
                viewLifecycleOwner,
                backPressedCallback
            )
    }

    private fun dismissSafely() {
        // Any exception in the call chain counts as false. A false result falls back to
        // dismissAllowingStateLoss, which also works after state has been saved.
        val popped = runCatching {
            androidx.navigation.fragment.a
                .a(this)
                .T()
        }.getOrDefault(false)

        if (!popped) {
            dismissAllowingStateLoss()
        }
    }

    private fun togglePause() {
        paused = !paused

        if (paused) {
            debugLogBinder.pause()
        } else {
            debugLogBinder.resume()
        }

        updatePauseButton()
    }

    /**
     * Unlike togglePause, this only moves toward paused and does nothing if already paused, so
     * repeated search edits never flip the state back.
     */
    private fun pauseOutput() {
        if (paused) return

        paused = true
        debugLogBinder.pause()
        updatePauseButton()
    }

    private fun updatePauseButton() {
        val isPaused = paused

        // The label and tint both follow paused, so this runs after every change to it and once at
        // setup.
        requireBinding.pauseButton.text = if (isPaused) {
            "继续输出"
        } else {
            "暂停输出"
        }

        val colorRes = if (isPaused) {
            Colors.resumeButtonTint
        } else {
            Colors.pauseButtonTint
        }

        val color = h71.b(
            requireContext(),
            colorRes
        )

        requireBinding.pauseButton.backgroundTintList =
            ColorStateList.valueOf(color)
    }

    private fun setupScrollListener() {
        requireBinding.logRecyclerView.n(
            object : RecyclerView.u() {
                override fun a(
                    recyclerView: RecyclerView,
                    newState: Int
                ) {
                    super.a(recyclerView, newState)
                    // Starting a drag on the list takes focus off the search field.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        requireBinding.searchEditText.clearFocus()
                    }
                }
            }
        )
    }

    private fun setupSearch() {
        requireBinding.clearSearchButton.setOnClickListener {
            clearSearchText()
        }

        requireBinding.searchEditText.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(
                    s: Editable?
                ) {
                    val text = s?.toString().orEmpty()

                    requireBinding.clearSearchButton.visibility = if (
                        text.isEmpty()
                    ) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }

                    // The first real change to the search pauses output so that filtered results
                    // stop moving. Clearing the text is also a change and pauses too, and resuming
                    // is left to the button.
                    if (text != filterText) {
                        pauseOutput()
                        filterText = text
                    }

                    // The filter is applied on every callback, even when the text matched
                    // filterText.
                    debugLogBinder.filter(text)
                }
            }
        )

        // Sets the clear button for the field's initial text, since the watcher only runs on later
        // edits.
        requireBinding.clearSearchButton.visibility = if (
            requireBinding.searchEditText.text.isNullOrEmpty()
        ) {
            View.GONE
        } else {
            View.VISIBLE
        }

        requireBinding.searchEditText.clearFocus()
    }

    private fun clearSearchText() {
        requireBinding.searchEditText.text?.clear()
    }
}
