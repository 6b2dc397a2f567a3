/*
 * Short-name aliases for the resource ids of the language menu and the first, second and third
 * preference menus.
 */
package unnamed;

public final class OptionMenus {
  public static final int languageOptions = com.welvefen.safesky.R.menu.language_options;
  public static final int firstPreferenceOptions = com.welvefen.safesky.R.menu.first_preference_options;
  public static final int secondPreferenceOptions = com.welvefen.safesky.R.menu.second_preference_options;
  public static final int thirdPreferenceOptions = com.welvefen.safesky.R.menu.third_preference_options;
}
