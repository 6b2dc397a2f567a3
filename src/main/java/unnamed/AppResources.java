/*
 * Holds dimension resource ids for the weather screen and style selection as constants.
 */
package unnamed;

public final class AppResources {
    public static final int edgeSpacing = com.welvefen.safesky.R.dimen.weather_edge_spacing;
    public static final int itemSpacing = com.welvefen.safesky.R.dimen.weather_item_spacing;
    public static final int pullRefreshTopSpacing = com.welvefen.safesky.R.dimen.weather_pull_refresh_top_spacing;
    public static final int selectedStyleStroke = com.welvefen.safesky.R.dimen.selected_style_stroke;
    /**
     * An alias of selectedStyleStroke; both name the same dimension resource.
     */
    public static final int selected_stroke_width = com.welvefen.safesky.R.dimen.selected_style_stroke;
}
