package unnamed;

/**
 * Name of the class FlyPreferencesViewModel as the ViewModel component's provider map knows it.
 */
public final class FlyPreferencesViewModelKey {
  public static String CLASS_NAME = "unnamed.FlyPreferencesViewModel";
}
