package unnamed;

/**
 * Name of the class LanguageViewModel as the ViewModel component's provider map knows it.
 */
public final class LanguageViewModelKey {
  public static String CLASS_NAME = "unnamed.LanguageViewModel";
}
