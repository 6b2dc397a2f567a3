package unnamed

import com.umeng.analytics.MobclickAgent

/** Page and click events of the chat bot screen, sent to Umeng analytics. */
class ScreenEvents private constructor() {
    fun onScreenResumed(key: String) {
        MobclickAgent.onPageStart(key)
    }

    fun onScreenPaused(key: String) {
        MobclickAgent.onPageEnd(key)
    }

    fun onChatCleared() {
        ChatLog.log("[cleared]")
    }

    companion object {
        val instance = ScreenEvents()
    }
}
