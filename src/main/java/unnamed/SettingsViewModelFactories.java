package unnamed;

/**
 * Marks SettingsViewModel as built by the graph in the activity's ViewModel key set.
 */
public final class SettingsViewModelFactories {
  public static Boolean create() {
    return true;
  }
}
