package unnamed;

/**
 * Name of the class SavedStateViewModel as the ViewModel component's provider map knows it.
 */
public final class SavedStateViewModelKey {
  public static String CLASS_NAME = "unnamed.SavedStateViewModel";
}
