package unnamed;

/**
 * Name of the class FlyPreferencesViewModel as the activity's ViewModel key set knows it.
 */
public final class FlyPreferencesViewModelKeys {
  public static String CLASS_NAME = "unnamed.FlyPreferencesViewModel";
}
