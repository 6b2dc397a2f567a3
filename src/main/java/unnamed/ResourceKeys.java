package unnamed;

public final class ResourceKeys {
    public static final int bottomSheetBackground = com.welvefen.safesky.R.drawable.bg_bottom_sheet;
    public static final int sheet_background = com.welvefen.safesky.R.drawable.bg_bottom_sheet;
}
