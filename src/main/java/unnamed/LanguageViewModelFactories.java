package unnamed;

/**
 * Marks LanguageViewModel as built by the graph in the activity's ViewModel key set.
 */
public final class LanguageViewModelFactories {
  public static Boolean create() {
    return true;
  }
}
