package unnamed;

/**
 * Name of the class MenuDemoViewModel (the graph once named it SavedStateViewModel) as the activity's ViewModel key set knows it.
 */
public final class SavedStateViewModelKeys {
  public static String CLASS_NAME = "unnamed.MenuDemoViewModel";
}
