/*
 * Writes the given settings value into the settings builder under the key from SettingKeys; both
 * arguments are cast to those types.
 */
package unnamed;

public final class SettingsWriter implements ClientCall {
    @Override
    public final void accept(Object builder, Object settingsValue) {
        ApiSpec.ClientKey clientKey = ClientApis.CLIENT_KEY;
        ((SettingsBuilder)builder).put(SettingKeys.key(), (SettingsValue)settingsValue);
    }

    public static final SettingsWriter INSTANCE = new SettingsWriter();

}
