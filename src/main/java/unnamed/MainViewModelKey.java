package unnamed;

/**
 * Name of the class MainViewModel as the ViewModel component's provider map knows it.
 */
public final class MainViewModelKey {
  public static String CLASS_NAME = "unnamed.MainViewModel";
}
