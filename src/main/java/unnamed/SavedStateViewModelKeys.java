package unnamed;

/**
 * Name of the class SavedStateViewModel as the activity's ViewModel key set knows it.
 */
public final class SavedStateViewModelKeys {
  public static String CLASS_NAME = "unnamed.SavedStateViewModel";
}
