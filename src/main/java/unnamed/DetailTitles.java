/*
 * Holds the string IDs of the weather detail titles: an overview title plus one for each measure.
 */
package unnamed;

public final class DetailTitles {
  public static final int overview = com.welvefen.safesky.R.string.weather_detail_overview;
  public static final int precipitation = com.welvefen.safesky.R.string.weather_detail_precipitation;
  public static final int windSpeed = com.welvefen.safesky.R.string.weather_detail_wind_speed;
  public static final int kp = com.welvefen.safesky.R.string.weather_detail_kp;
  public static final int temperature = com.welvefen.safesky.R.string.weather_detail_temperature;
  /**
   * sun, like overview and meanWindDirection, has no icon of the same name in DetailIcons, while
   * each other measure title does.
   */
  public static final int sun = com.welvefen.safesky.R.string.weather_detail_sun;
  public static final int cloudCover = com.welvefen.safesky.R.string.weather_detail_cloud_cover;
  public static final int visibility = com.welvefen.safesky.R.string.weather_detail_visibility;
  public static final int uvi = com.welvefen.safesky.R.string.weather_detail_uvi;
  public static final int windGust = com.welvefen.safesky.R.string.weather_detail_wind_gust;
  public static final int satelliteCount = com.welvefen.safesky.R.string.weather_detail_satellite_count;
  public static final int meanWindDirection = com.welvefen.safesky.R.string.weather_detail_wind_direction;
}
