package unnamed;

/**
 * Name of the class WeatherViewModel2 as the activity's ViewModel key set knows it.
 */
public final class WeatherViewModel2Keys {
  public static String CLASS_NAME = "unnamed.WeatherViewModel2";
}
