package unnamed;

/**
 * Name of the class WeatherViewModel as the ViewModel component's provider map knows it.
 */
public final class WeatherViewModelKey {
  public static String CLASS_NAME = "unnamed.WeatherViewModel";
}
