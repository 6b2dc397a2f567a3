package unnamed;

/**
 * Name of the class SettingsViewModel as the ViewModel component's provider map knows it.
 */
public final class SettingsViewModelKey {
  public static String CLASS_NAME = "unnamed.SettingsViewModel";
}
