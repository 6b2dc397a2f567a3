package unnamed;

/**
 * Name of the class UpdateViewModel as the activity's ViewModel key set knows it.
 */
public final class UpdateViewModelKeys {
  public static String CLASS_NAME = "unnamed.UpdateViewModel";
}
