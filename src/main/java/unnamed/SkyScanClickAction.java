/*
 * Singleton that logs one fixed analytics event with an empty parameter list on every onClick.
 */
package unnamed;

public final class SkyScanClickAction extends AnalyticsBase {

    public static final SkyScanClickAction instance = new SkyScanClickAction();


    public final void onClick() {
        Analytics.INSTANCE.logEventDefaults("click_one_click_scan_sky_button", java.util.Collections.emptyList());
    }
}
