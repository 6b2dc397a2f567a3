package unnamed;

/**
 * Name of the class ScanViewModel as the activity's ViewModel key set knows it.
 */
public final class ScanViewModelKeys {
  public static String CLASS_NAME = "unnamed.ScanViewModel";
}
