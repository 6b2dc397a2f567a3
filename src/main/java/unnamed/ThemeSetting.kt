/*
 * Pairs a theme mode with an enabled flag; two settings are equal whenever their modes match,
 * whatever their flags.
 */
package unnamed

data class ThemeSetting(
    val mode: ThemeMode,
    val enabled: Boolean,
) {
    constructor(enabled: Boolean = true) : this(ThemeMode.Inherit, enabled)

    // Only the mode takes part in equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ThemeSetting) return false
        return mode == other.mode
    }

    override fun hashCode(): Int = mode.hashCode()
}
