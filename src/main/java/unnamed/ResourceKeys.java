/*
 * Gives this package constant aliases for the app module's resource ids: settings entry icons,
 * survey strings, notification read and unread icons, login checkboxes, fly-zone status icons and
 * aircraft-scan icons. Each field copies one R id, so the alias follows the resource it names.
 */
package unnamed;

public final class ResourceKeys {
    /**
     * bottomSheetBackground, sheet_background and bgBottomSheet all name bg_bottom_sheet. Pointing
     * one alias elsewhere leaves the other two on the old drawable.
     */
    public static final int bottomSheetBackground = com.welvefen.safesky.R.drawable.bg_bottom_sheet;
    public static final int sheet_background = com.welvefen.safesky.R.drawable.bg_bottom_sheet;
  public static final int firstEntry = com.welvefen.safesky.R.drawable.ic_settings_language;
  public static final int secondEntry = com.welvefen.safesky.R.drawable.ic_settings_fly;
  public static final int licenceEntry = com.welvefen.safesky.R.drawable.ic_settings_licence;
  public static final int privacyEntry = com.welvefen.safesky.R.drawable.ic_settings_privacy;
  public static final int appSettingsEntry = com.welvefen.safesky.R.drawable.ic_settings_app_info;
  /**
   * These two are string ids among drawable ids, so they belong with getString, not getDrawable.
   */
  public static final int surveyTitle = com.welvefen.safesky.R.string.survey_title;
  public static final int surveySubtitle = com.welvefen.safesky.R.string.survey_subtitle;
  public static final int ICON_READ = com.welvefen.safesky.R.drawable.ic_notification_read;
  public static final int ICON_UNREAD = com.welvefen.safesky.R.drawable.ic_notification_unread;
  public static final int checkboxChecked = com.welvefen.safesky.R.drawable.login_checkbox_checked;
  /**
   * Unlike the three aliases above, this one names the feedback sheet's own background drawable.
   */
  public static final int sheetBackground = com.welvefen.safesky.R.drawable.report_feedback_sheet_background;
  public static final int checkboxUnchecked = com.welvefen.safesky.R.drawable.login_checkbox_unchecked;
  public static final int bgBottomSheet = com.welvefen.safesky.R.drawable.bg_bottom_sheet;
  public static final int icStatusForbidden = com.welvefen.safesky.R.drawable.ic_status_forbidden;
  public static final int icStatusAllowed = com.welvefen.safesky.R.drawable.ic_status_allowed;
  public static final int icNoFly = com.welvefen.safesky.R.drawable.ic_no_fly;
  public static final int icShouldApply = com.welvefen.safesky.R.drawable.ic_should_apply;
  public static final int icFreeFly = com.welvefen.safesky.R.drawable.ic_free_fly;
  /**
   * heightTitle holds a drawable id, ic_weather_height, not a string id.
   */
  public static final int heightTitle = com.welvefen.safesky.R.drawable.ic_weather_height;
  public static final int droneConnected = com.welvefen.safesky.R.drawable.ic_scan_drone_connected;
  public static final int droneDisconnected = com.welvefen.safesky.R.drawable.ic_scan_drone_disconnected;
  public static final int aircraftConnected = com.welvefen.safesky.R.drawable.ic_scan_aircraft_connected;
  public static final int aircraftDisconnected = com.welvefen.safesky.R.drawable.ic_scan_aircraft_disconnected;
  public static final int warning = com.welvefen.safesky.R.drawable.ic_scan_warning;
  public static final int check = com.welvefen.safesky.R.drawable.ic_scan_check;
}
