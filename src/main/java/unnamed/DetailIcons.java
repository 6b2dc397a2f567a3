/*
 * Holds the drawable IDs of the weather detail icons, one for each measure plus an arrow.
 */
package unnamed;

public final class DetailIcons {
  public static final int precipitation = com.welvefen.safesky.R.drawable.ic_weather_precipitation;
  public static final int windSpeed = com.welvefen.safesky.R.drawable.ic_weather_wind_speed;
  public static final int kp = com.welvefen.safesky.R.drawable.ic_weather_kp;
  public static final int temperature = com.welvefen.safesky.R.drawable.ic_weather_temperature;
  public static final int cloudCover = com.welvefen.safesky.R.drawable.ic_weather_cloud_cover;
  public static final int visibility = com.welvefen.safesky.R.drawable.ic_weather_visibility;
  public static final int uvi = com.welvefen.safesky.R.drawable.ic_weather_uvi;
  /**
   * windGust and arrow appear only here; every other icon is also in ColorRes under the same or a
   * similar name.
   */
  public static final int windGust = com.welvefen.safesky.R.drawable.ic_weather_wind_gust;
  public static final int satelliteCount = com.welvefen.safesky.R.drawable.ic_weather_satellite;
  public static final int arrow = com.welvefen.safesky.R.drawable.ic_weather_arrow;
}
