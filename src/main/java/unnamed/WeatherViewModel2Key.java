package unnamed;

/**
 * Name of the class WeatherViewModel2 as the ViewModel component's provider map knows it.
 */
public final class WeatherViewModel2Key {
  public static String CLASS_NAME = "unnamed.WeatherViewModel2";
}
