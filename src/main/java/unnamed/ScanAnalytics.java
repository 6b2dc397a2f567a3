/*
 * Sends analytics for a scanning screen: page entry and exit go straight to MobclickAgent, and
 * click events go through Analytics.INSTANCE under fixed event names.
 */
package unnamed;

import com.umeng.analytics.MobclickAgent;

import kotlin.collections.CollectionsKt;

public final class ScanAnalytics extends AnalyticsBase {
    public static final ScanAnalytics INSTANCE = new ScanAnalytics();

    /**
     * Pair each call with trackScreenExit under the same screen name, because the page is tracked
     * between the start and the end call.
     */
    public static void trackScreenEntry(String screen) {
        MobclickAgent.onPageStart(screen);
    }

    public static void trackScreenExit(String screen) {
        MobclickAgent.onPageEnd(screen);
    }

    public final void trackMyLocationClick() {
        Analytics.INSTANCE.logEventDefaults("click_drone_scanner_main_my_location_button");
    }

    public final void trackScanBatteryItemClick(boolean itemSelected, String droneSn) {
        // Sends the selection flag as the string "true" or "false", followed by the serial as
        // given.
        Analytics.INSTANCE.logEvent(
                "click_drone_scanner_main_drone_item",
                CollectionsKt.arrayListOf(new EventParam[]{new EventParam("is_item_selected", itemSelected ? "true" : "false"), new EventParam("drone_sn", droneSn)})
        );
    }

    public final void trackShareToFriend() {
        Analytics.INSTANCE.logEventDefaults("click_share_one_click_scan_sky_to_friend");
    }

    public final void onClickShare() {
        Analytics.INSTANCE.logEventDefaults("click_share_one_click_scan_sky_to_moments");
    }

    public final void onClickSave() {
        Analytics.INSTANCE.logEventDefaults("click_save_one_click_scan_sky");
    }
}
