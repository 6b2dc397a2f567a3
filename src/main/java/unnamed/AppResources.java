package unnamed;

public final class AppResources {
    public static final int selectedStyleStroke = com.welvefen.safesky.R.dimen.selected_style_stroke;
    public static final int selected_stroke_width = com.welvefen.safesky.R.dimen.selected_style_stroke;
}
