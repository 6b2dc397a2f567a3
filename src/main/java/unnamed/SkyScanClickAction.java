package unnamed;

public final class SkyScanClickAction extends AnalyticsBase {

    public static final SkyScanClickAction instance = new SkyScanClickAction();


    public final void onClick() {
        // Records one click on this button under a fixed event name.
        Analytics.trackDefault(Analytics.INSTANCE, "click_one_click_scan_sky_button", null, 2, null);
    }
}
