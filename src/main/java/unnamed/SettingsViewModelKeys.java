package unnamed;

/**
 * Name of the class SettingsViewModel as the activity's ViewModel key set knows it.
 */
public final class SettingsViewModelKeys {
  public static String CLASS_NAME = "unnamed.SettingsViewModel";
}
