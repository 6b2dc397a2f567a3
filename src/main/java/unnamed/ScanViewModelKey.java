package unnamed;

/**
 * Name of the class ScanViewModel as the ViewModel component's provider map knows it.
 */
public final class ScanViewModelKey {
  public static String CLASS_NAME = "unnamed.ScanViewModel";
}
