/*
 * Gives a static name to the resource id of the weather main layout.
 */
package unnamed;

public final class WeatherLayoutIds {
  public static final int weatherMain = com.welvefen.safesky.R.layout.weather_main;
}
