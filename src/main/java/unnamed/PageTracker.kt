/*
 * Sends page-view events to analytics. Start and end calls pass a page name straight through, and
 * onOneClickScan records the one-click scan as a start immediately followed by an end.
 */
package unnamed

import com.umeng.analytics.MobclickAgent

/**
 * Page names reported to analytics.
 */
enum class TrackedPage(val pageName: String) {
    Main("main"),
    AirspaceDetail("airspace_detail"),
}

/**
 * Page views for analytics (Umeng).
 */
object PageTracker {
    fun onPageStart(pageName: String) {
        MobclickAgent.onPageStart(pageName)
    }

    fun onPageEnd(pageName: String) {
        MobclickAgent.onPageEnd(pageName)
    }

    fun onOneClickScan() {
        onPageStart("one_click_scan")
        onPageEnd("one_click_scan")
    }
}
