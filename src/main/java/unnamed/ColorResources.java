/*
 * Holds the text color IDs for selected and unselected style options.
 */
package unnamed;

public final class ColorResources {
    public static final int selectedStyleText = com.welvefen.safesky.R.color.selected_style_text;
    public static final int unselectedStyleText = com.welvefen.safesky.R.color.unselected_style_text;
    /**
     * Alias of unselectedStyleText's color, and selected_text below equals selectedStyleText.
     */
    public static final int gray_disable = com.welvefen.safesky.R.color.unselected_style_text;
    public static final int selected_text = com.welvefen.safesky.R.color.selected_style_text;
}
