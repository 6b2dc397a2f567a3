/*
 * Static shortcut to the default SettingsHolder kept on its companion.
 */
package unnamed;

public abstract class DefaultConfigs {
    public static final SettingsHolder getDefault() {
        return SettingsHolder.Companion.getDefault();
    }
}
