/*
 * Shows a chat screen that collects view-model UI state while the fragment is started and applies
 * it to a message list, a greeting panel and a send/stop button. The uiState field caches the last
 * applied state so each new emission only touches what changed. keyboardVisible is written by a
 * global layout listener and read by the back callback to decide between closing the keyboard and
 * finishing the activity. All listeners are added in onStart and removed in onStop, and the panel
 * layout listeners are attached only after the first pre-draw so the first layout is not animated.
 */
package com.welvefen.feature.chatbot

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welvefen.safesky.R
import com.welvefen.safesky.core.model.chatbot.ChatMessageCard
import kotlinx.coroutines.launch
import androidx.activity.OnBackPressedCallback
import unnamed.BaseFragment
import unnamed.ChatMessageAdapter
import unnamed.ChatViewModel
import unnamed.FragmentChatBotBinding
import unnamed.FragmentSetup
import unnamed.ReportFeedbackSheet
import unnamed.ScreenEvents
import unnamed.ScreenType
import unnamed.UiState
import unnamed.setUp

class ChatBotFragment : BaseFragment() {

    private var _binding: FragmentChatBotBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView clears _binding, so every listener
     * that reads it must be removed or inactive outside that window.
     */
    private val binding get() = _binding!!
    /**
     * Scoped to the host activity, so the same ViewModel instance outlives this fragment's view.
     */
    private val viewModel: ChatViewModel by activityViewModels()

    /**
     * Last state passed to applyUiState; null until the first emission, so the first state always
     * updates the send button and the message list.
     */
    private var uiState: UiState? = null
    /**
     * Stays false until the first global layout pass after onStart.
     */
    private var keyboardVisible = false

    // 監聽鍵盤的顯示與隱藏
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val r = Rect()
        binding.root.getWindowVisibleDisplayFrame(r)
        val screenHeight = binding.root.height
        // Height hidden below the visible frame. Example: root height 2000 and r.bottom 1200 give
        // 800, above the 300 threshold, so the keyboard counts as shown; r.bottom 2000 gives 0, so
        // it counts as hidden.
        val keypadHeight = screenHeight - r.bottom
        keyboardVisible = keypadHeight > screenHeight * 0.15 // 鍵盤高度超過螢幕 15% 認為是彈出了鍵盤
    }

    // 處理返回鍵阻擋
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (keyboardVisible) {
                val im = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // The first back press only closes the keyboard; keyboardVisible turns false on
                // the next global layout, so a second press finishes the activity.
                im.hideSoftInputFromWindow(binding.root.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            } else {
                requireActivity().finish()
            }
        }
    }

    // 歡迎引導面板位置變化時的動畫
    private val feedbackLayoutListener: View.OnLayoutChangeListener = object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // 底部位置未改變時不做動畫
            if (v == null || oldBottom == bottom) return
            // 動畫進行中暫時移除監聽器，結束後再加回
            binding.greetingLayout.removeOnLayoutChangeListener(this@ChatBotFragment.feedbackLayoutListener)
            // Animates only the top edge; example: oldTop 900 to top 500 slides the panel up 400
            // px over 200 ms, and each frame sets bottom to the value plus the current height so
            // the size stays fixed.
            val va = ValueAnimator.ofInt(oldTop, top)
            va.duration = 200L
            va.interpolator = DecelerateInterpolator()
            val animationEndListener = object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                // ValueAnimator also calls onAnimationEnd after a cancel, so the layout listener
                // is re-added in both cases.
                override fun onAnimationEnd(animation: Animator) {
                    // Drops the update and end listeners so the finished animator keeps no
                    // reference to the view or the fragment.
                    va.removeAllUpdateListeners()
                    va.removeListener(this)
                    binding.greetingLayout.addOnLayoutChangeListener(this@ChatBotFragment.feedbackLayoutListener)
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            }
            va.addListener(animationEndListener)
            va.addUpdateListener { animation ->
                v.layout(
                    v.left,
                    animation.animatedValue as Int,
                    v.right,
                    (animation.animatedValue as Int) + v.height
                )
            }
            va.start()
        }
    }

    // 輸入區位置變化時捲動至底部並播放動畫
    private val composerLayoutListener: View.OnLayoutChangeListener = object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            if (v == null) return
            // Checked before the bottom test, so any top shift of the composer scrolls the chat
            // list to the end even when no animation follows.
            if (oldTop != top) {
                scrollToBottom()
            }
            // 底部位置未改變時不做動畫
            if (oldBottom == bottom) return
            // 動畫進行中暫時移除監聽器，結束後再加回
            binding.composerLayout.removeOnLayoutChangeListener(this@ChatBotFragment.composerLayoutListener)
            val va = ValueAnimator.ofInt(oldTop, top)
            va.duration = 200L
            va.interpolator = DecelerateInterpolator()
            val animationEndListener = object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    va.removeAllUpdateListeners()
                    va.removeListener(this)
                    binding.composerLayout.addOnLayoutChangeListener(
                        this@ChatBotFragment.composerLayoutListener
                    )
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            }
            va.addListener(animationEndListener)
            va.addUpdateListener { animation ->
                v.layout(
                    v.left,
                    animation.animatedValue as Int,
                    v.right,
                    (animation.animatedValue as Int) + v.height
                )
            }
            va.start()
        }
    }

    // 輸入框的內容變化 監聽器
    private val inputWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        // Whitespace-only text such as "   " counts as blank and keeps the send button disabled.
        override fun afterTextChanged(s: Editable?) {
            if (s == null || s.isBlank()) {
                binding.sendButton.isEnabled = false
                binding.sendButton.setIconResource(R.drawable.ic_chatbot_send_disabled)
            } else {
                binding.sendButton.isEnabled = true
                binding.sendButton.setIconResource(R.drawable.ic_chatbot_send)
            }
        }
    }

    private fun hideKeyboard() {
        val im = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 hides the keyboard unconditionally, unlike the back callback's HIDE_NOT_ALWAYS.
        im.hideSoftInputFromWindow(binding.root.windowToken, 0)
    }

    private fun scrollToBottom() {
        (binding.chatRecyclerView).post {
            // Range minus extent is the largest scroll offset; example: range 5000 and extent 1800
            // give 3200, and scrolling by that from any offset stops at the end because the layout
            // manager clamps the scroll.
            val scrollFinalY =
                binding.chatRecyclerView.computeVerticalScrollRange() - binding.chatRecyclerView.computeVerticalScrollExtent()
            binding.chatRecyclerView.scrollBy(0, scrollFinalY)
        }
    }

    private fun showFeedbackPanel() {
        // A new sheet is created on every call; the adapter receives this method as its click
        // callback.
        ReportFeedbackSheet().show(parentFragmentManager, null)
    }

    // 處理介面狀態集中化更新
    private fun applyUiState(uiState: UiState) {
        // 決定聊天列表(RecyclerView)顯示或隱藏
        if (uiState.showChatList) {
            binding.chatRecyclerView.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the list's space in the layout, so toggling it does not move the
            // other panels.
            binding.chatRecyclerView.visibility = View.INVISIBLE
        }

        // 決定歡迎引導面板(今天我能帶給你甚麼幫助?)顯示或隱藏
        if (uiState.showGreetingLayout) {
            binding.greetingLayout.visibility = View.VISIBLE
        } else {
            binding.greetingLayout.visibility = View.INVISIBLE
        }

        // 處理AI回答完畢
        if (uiState.triggerChatFinishedHaptic) {
            // Runs on every applied state whose flag is set, once per emission.
            viewModel.clearError()
            binding.root.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
        }

        // 處理切換 [傳送/停止] 按鈕
        if (this.uiState == null || uiState.aiIsOutputting != this.uiState!!.aiIsOutputting) {
            updateSendButton(uiState.aiIsOutputting)
        }

        // 更新聊天列表
        if (uiState.chatMessages != this.uiState?.chatMessages) {
            updateMessages(uiState)
        }

        // Stored last because the comparisons above need the previous state.
        this.uiState = uiState
    }

    // 更新聊天列表
    private fun updateMessages(uiState: UiState) {
        val adapter = (binding.chatRecyclerView.adapter as ChatMessageAdapter)
        val old = adapter.messages
        val new = uiState.chatMessages
        // Example: 3 old and 5 new messages give count 2, which notifies an insert of 2 items
        // starting at position 3.
        val count = new.size - old.size
        // With equal sizes only the last card is refreshed, and only when both old and new last
        // cards are AI cards whose text or state differ; this covers a reply being updated in
        // place.
        if (count == 0) {
            val oldLast = old.lastOrNull() as? ChatMessageCard.AiMessageCard
            val newLast = new.lastOrNull() as? ChatMessageCard.AiMessageCard
            if (oldLast != null && newLast != null) {
                if (oldLast.msg != newLast.msg || oldLast.state != newLast.state) {
                    adapter.messages = uiState.chatMessages
                    // The change notification reaches the observer set in onViewCreated, which
                    // scrolls to the bottom.
                    adapter.notifyItemChanged(adapter.itemCount - 1)
                }
            }
        } else {
            adapter.messages = uiState.chatMessages
            adapter.notifyItemRangeInserted(old.size, count)
        }
    }

    // 根據 AI [有輸出中] / [沒輸出中] 狀態切換 [傳送/停止] 按鈕
    private fun updateSendButton(aiIsOutputting: Boolean) {
        // 切換至[停止]模式
        if (aiIsOutputting) {
            // Removing the watcher keeps typing from disabling the stop button while a reply is
            // being produced.
            binding.inputEditText.removeTextChangedListener(inputWatcher)
            binding.sendButton.let {
                it.setOnClickListener {
                    // 傳出haptic feedback訊號給使用者
                    it.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                    viewModel.finishLastReply()
                }
                it.isEnabled = true
                it.setIconResource(R.drawable.ic_chatbot_stop)
            }
        } else { // 切換至[傳送]模式
            // The watcher is added only on a switch into send mode and removed on a switch out, so
            // at most one copy is registered.
            binding.inputEditText.addTextChangedListener(inputWatcher)
            binding.sendButton.let {
                it.setOnClickListener {
                    // 傳出haptic feedback訊號給使用者
                    it.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                    // Read before the field is cleared below, which would empty it.
                    val input = binding.inputEditText.text.toString()
                    binding.inputEditText.let { editText ->
                        editText.editableText.clear()
                        editText.clearFocus()
                    }
                    hideKeyboard()
                    viewModel.sendMessage(input)
                }
                // Sets the button right away, since the watcher only reacts to later edits.
                if (binding.inputEditText.text.isNullOrBlank()) {
                    it.isEnabled = false
                    it.setIconResource(R.drawable.ic_chatbot_send_disabled)
                } else {
                    it.isEnabled = true
                    it.setIconResource(R.drawable.ic_chatbot_send)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentChatBotBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.chatRecyclerView.let {
            it.layoutManager = LinearLayoutManager(requireContext())
            // Without an item animator the repeatedly rebound last card is redrawn in place rather
            // than cross-faded.
            it.itemAnimator = null
            // 設定Adapter輸入
            it.adapter = ChatMessageAdapter(::showFeedbackPanel).also {
                // Scrolls on both inserts and changes, so new messages and in-place updates of the
                // last card stay in view.
                it.registerAdapterDataObserver(
                    object : RecyclerView.AdapterDataObserver() {
                        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                            super.onItemRangeChanged(positionStart, itemCount)
                            scrollToBottom()
                        }

                        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                            super.onItemRangeInserted(positionStart, itemCount)
                            scrollToBottom()
                        }
                    }
                )
            }
        }

        // 設定點擊事件
        binding.let {
            it.clearButton.setOnClickListener {
                // 清除聊天紀錄, 傳出haptic feedback訊號給使用者
                ScreenEvents.instance.onChatCleared()
                it.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                val adapter = binding.chatRecyclerView.adapter as ChatMessageAdapter
                val count = adapter.messages.size
                // Notified while the old list is still in the adapter, then the list is emptied
                // and the view-model state reset.
                adapter.notifyItemRangeRemoved(0, count)
                adapter.messages = emptyList()
                viewModel.resetState()
            }

            // Tapping outside the input removes its focus.
            it.root.setOnClickListener {
                binding.inputEditText.let { editText ->
                    editText.clearFocus()
                }
            }

            it.closeButton.setOnClickListener {
                requireActivity().finish()
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Removed again in onStop, so back presses are intercepted only while the fragment is
        // started.
        requireActivity().onBackPressedDispatcher.addCallback(backPressCallback)

        // Attaches the layout listener only at the first pre-draw, after the initial layout, so
        // that layout is not animated; returning true lets the draw continue.
        binding.composerLayout.viewTreeObserver.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    binding.composerLayout.viewTreeObserver.removeOnPreDrawListener(this)
                    binding.composerLayout.addOnLayoutChangeListener(composerLayoutListener)
                    return true
                }
            }
        )

        // Same deferred attachment for the greeting panel.
        binding.greetingLayout.viewTreeObserver.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    binding.greetingLayout.viewTreeObserver.removeOnPreDrawListener(this)
                    binding.greetingLayout.addOnLayoutChangeListener(feedbackLayoutListener)
                    return true
                }
            }
        )

        // 監聽鍵盤生成和隱藏
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    override fun onStop() {
        super.onStop()

        backPressCallback.remove()

        // Removed here so no animation callback runs while the fragment is stopped.
        binding.composerLayout.removeOnLayoutChangeListener(composerLayoutListener)
        binding.greetingLayout.removeOnLayoutChangeListener(feedbackLayoutListener)
        binding.inputEditText.clearFocus()

        // 移除監聽器
        binding.root.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FragmentSetup.attach(this)
        setUp()

        // Launched once in onCreate, but repeatOnLifecycle collects only between onStart and
        // onStop, when the view and binding exist, and restarts collection on each start.
        lifecycleScope.launch {
            // 僅在 [STARTED] 以上的狀態收集UI狀態
            this@ChatBotFragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect {
                    applyUiState(it)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reports the Main screen key on each resume and pause.
        ScreenEvents.instance.onScreenResumed(ScreenType.Main.key())
    }

    override fun onPause() {
        super.onPause()
        ScreenEvents.instance.onScreenPaused(ScreenType.Main.key())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, any binding access throws until the next onCreateView.
        _binding = null
    }

    companion object {
        val TAG = ChatBotFragment::class.java.simpleName
    }
}
