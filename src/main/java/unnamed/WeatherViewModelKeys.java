package unnamed;

/**
 * Name of the class WeatherViewModel as the activity's ViewModel key set knows it.
 */
public final class WeatherViewModelKeys {
  public static String CLASS_NAME = "unnamed.WeatherViewModel";
}
