package unnamed;

/**
 * Marks WeatherViewModel2 as built by the graph in the activity's ViewModel key set.
 */
public final class WeatherViewModel2Factories {
  public static Boolean create() {
    return true;
  }
}
