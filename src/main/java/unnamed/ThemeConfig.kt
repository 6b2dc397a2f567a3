/*
 * Bundles palette, type scale and spacing; default returns one shared instance built from all
 * defaults.
 */
package unnamed

class ThemeConfig(
    val palette: ThemePalette = ThemePalette.default,
    var typography: TypeScale = TypeScaleDefaults.of(TypeScale.Companion),
    val spacing: Spacings.Spec = Spacings.instance.standard(),
) {
    companion object {
        private val DEFAULT = ThemeConfig()
        val default: ThemeConfig get() = DEFAULT
    }
}
