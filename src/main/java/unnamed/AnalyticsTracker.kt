package unnamed

import com.umeng.analytics.MobclickAgent

/** Screen enter and exit events, reported as Umeng page starts and ends. */
object AnalyticsTracker {
    fun logScreenEnter(screenName: String) {
        MobclickAgent.onPageStart(screenName)
    }

    fun logScreenExit(screenName: String) {
        MobclickAgent.onPageEnd(screenName)
    }
}
