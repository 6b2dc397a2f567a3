package unnamed;

/**
 * Name of the class LanguageViewModel as the activity's ViewModel key set knows it.
 */
public final class LanguageViewModelKeys {
  public static String CLASS_NAME = "unnamed.LanguageViewModel";
}
