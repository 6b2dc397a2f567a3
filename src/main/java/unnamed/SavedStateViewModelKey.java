package unnamed;

/**
 * Name of the class MenuDemoViewModel (the graph once named it SavedStateViewModel) as the ViewModel component's provider map knows it.
 */
public final class SavedStateViewModelKey {
  public static String CLASS_NAME = "unnamed.MenuDemoViewModel";
}
