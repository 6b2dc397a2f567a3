package unnamed;

public final class LayoutIds3 {
  public static final int confirmDialog = com.welvefen.safesky.R.layout.confirm_dialog;
  public static final int weatherDetail = com.welvefen.safesky.R.layout.weather_detail;
}
