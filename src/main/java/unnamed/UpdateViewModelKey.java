package unnamed;

/**
 * Name of the class UpdateViewModel as the ViewModel component's provider map knows it.
 */
public final class UpdateViewModelKey {
  public static String CLASS_NAME = "unnamed.UpdateViewModel";
}
