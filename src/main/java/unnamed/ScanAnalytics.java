package unnamed;

import kotlin.collections.CollectionsKt;

public final class ScanAnalytics extends AnalyticsBase {
    public static final ScanAnalytics INSTANCE = new ScanAnalytics();

    public final void trackMyLocationClick() {
        // Mask 2 leaves the parameter list at its default, so only the event name is sent.
        Analytics.logEvent$default(Analytics.INSTANCE, "click_drone_scanner_main_my_location_button", null, 2, null);
    }

    /**
     * itemSelected is sent as the string "true" or "false". droneSn is passed exactly as given.
     */
    public final void trackScanBatteryItemClick(boolean itemSelected, String droneSn) {
        Analytics.INSTANCE.logEvent(
                "click_drone_scanner_main_drone_item",
                CollectionsKt.arrayListOf(new EventParam[]{new EventParam("is_item_selected", itemSelected ? "true" : "false"), new EventParam("drone_sn", droneSn)})
        );
    }

    public final void trackShareToFriend() {
        Analytics.logEvent$default(Analytics.INSTANCE, "click_share_one_click_scan_sky_to_friend", null, 2, null);
    }

    /**
     * Logs the moments-share event, which is distinct from the friend-share event above.
     */
    public final void onClickShare() {
        Analytics.logEvent$default(Analytics.INSTANCE, "click_share_one_click_scan_sky_to_moments", null, 2, null);
    }

    public final void onClickSave() {
        Analytics.logEvent$default(Analytics.INSTANCE, "click_save_one_click_scan_sky", null, 2, null);
    }
}
