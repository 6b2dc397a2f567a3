package unnamed;

/**
 * Marks WeatherViewModel as built by the graph in the activity's ViewModel key set.
 */
public final class WeatherViewModelFactories {
  public static Boolean create() {
    return true;
  }
}
