/*
 * String resource IDs for two screens: GATT device connection dialogs and statuses, and weather
 * texts. Several names point at shared strings rather than strings of their own.
 */
package unnamed;

public final class StringRes {
  /**
   * The negative button uses the common cancel string, and dialogPositive the common confirm
   * string.
   */
  public static final int confirmDialogNegative = com.welvefen.safesky.R.string.cancel;
  public static final int confirmDialogTitle = com.welvefen.safesky.R.string.gatt_confirm_title;
  /**
   * The connection status labels shown while connecting and once connected.
   */
  public static final int connectedStatus = com.welvefen.safesky.R.string.gatt_connected;
  public static final int connectingStatus = com.welvefen.safesky.R.string.gatt_connecting;
  public static final int dialogPositive = com.welvefen.safesky.R.string.confirm;
  public static final int incompleteInfoToast = com.welvefen.safesky.R.string.gatt_incomplete_info;
  public static final int readFailedMessage = com.welvefen.safesky.R.string.gatt_read_failed;
  /**
   * Weather messages for a failed load, an unavailable service, and missing data.
   */
  public static final int loadFailed = com.welvefen.safesky.R.string.weather_load_failed;
  public static final int unavailable = com.welvefen.safesky.R.string.weather_unavailable;
  public static final int writeFailedMessage = com.welvefen.safesky.R.string.gatt_write_failed;
  public static final int noData = com.welvefen.safesky.R.string.weather_no_data;
  public static final int notAvailable = com.welvefen.safesky.R.string.weather_not_available;
  /**
   * The about-title, title and height entries are format strings.
   */
  public static final int aboutTitleFormat = com.welvefen.safesky.R.string.weather_about_title_format;
  public static final int uviDescription = com.welvefen.safesky.R.string.weather_uvi_description;
  public static final int visibilityDescription = com.welvefen.safesky.R.string.weather_visibility_description;
  public static final int windDirectionDescription = com.welvefen.safesky.R.string.weather_wind_direction_description;
  public static final int windSpeedDescription = com.welvefen.safesky.R.string.weather_wind_speed_description;
  public static final int titleFormat = com.welvefen.safesky.R.string.weather_title_format;
  public static final int heightFormat = com.welvefen.safesky.R.string.weather_height_format;
  public static final int noHeightData = com.welvefen.safesky.R.string.weather_no_height_data;
  /**
   * The default direction and gust texts reuse the weather about strings for wind direction and
   * gust.
   */
  public static final int defaultDirectionText = com.welvefen.safesky.R.string.weather_about_wind_direction;
  public static final int defaultGustText = com.welvefen.safesky.R.string.weather_about_wind_gust;
}
