package unnamed;

/**
 * Name of the class MainViewModel as the activity's ViewModel key set knows it.
 */
public final class MainViewModelKeys {
  public static String CLASS_NAME = "unnamed.MainViewModel";
}
