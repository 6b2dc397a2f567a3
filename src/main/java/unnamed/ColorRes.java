/*
 * Holds drawable resource IDs rather than colors: one weather icon for each measure, from
 * visibility and UV index to satellite count and Kp.
 */
package unnamed;

public final class ColorRes {
  /**
   * Each constant here names the same drawable as its counterpart in DetailIcons, so both places
   * show the same icon for a measure.
   */
  public static final int visibility = com.welvefen.safesky.R.drawable.ic_weather_visibility;
  public static final int uvi = com.welvefen.safesky.R.drawable.ic_weather_uvi;
  public static final int temperature = com.welvefen.safesky.R.drawable.ic_weather_temperature;
  public static final int wind = com.welvefen.safesky.R.drawable.ic_weather_wind_speed;
  public static final int precipitation = com.welvefen.safesky.R.drawable.ic_weather_precipitation;
  public static final int cloud = com.welvefen.safesky.R.drawable.ic_weather_cloud_cover;
  public static final int satellite = com.welvefen.safesky.R.drawable.ic_weather_satellite;
  public static final int kp = com.welvefen.safesky.R.drawable.ic_weather_kp;
}
