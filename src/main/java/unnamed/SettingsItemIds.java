/*
 * Names the settings menu entries, each by an Android string resource ID from the app's R class,
 * so code can refer to an entry through these constants.
 */
package unnamed;

public final class SettingsItemIds {
  public static final int firstItem = com.welvefen.safesky.R.string.settings_language;
  public static final int secondItem = com.welvefen.safesky.R.string.settings_fly_preferences;
  public static final int licenceItem = com.welvefen.safesky.R.string.settings_licence;
  public static final int privacyItem = com.welvefen.safesky.R.string.settings_privacy;
  public static final int extraItem = com.welvefen.safesky.R.string.settings_extra;
  public static final int appSettingsItem = com.welvefen.safesky.R.string.settings_app_info;
}
