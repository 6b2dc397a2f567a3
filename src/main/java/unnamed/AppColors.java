/*
 * Exposes the weather refresh indicator colour resource id as a constant.
 */
package unnamed;

public final class AppColors {
  public static final int refreshIndicator = com.welvefen.safesky.R.color.weather_refresh_indicator;
}
