package unnamed

import com.umeng.analytics.MobclickAgent

/** Page views sent to Umeng analytics. */
object PageTracker {
    fun onPageStart(pageName: String) {
        MobclickAgent.onPageStart(pageName)
    }

    fun onPageEnd(pageName: String) {
        MobclickAgent.onPageEnd(pageName)
    }
}
