/*
 * Bundles source, filter and resolution settings; DEFAULT is one instance built with every
 * default.
 */
package unnamed

class StyleConfig(
    val sourceConfig: SourceConfig = SourceConfig.Default,
    var filterSpec: Insets2 = Insets2.defaultInstance(),
    val resolution: IntIdentity = IntIdentity.Default
) {
    companion object {
        val DEFAULT: StyleConfig = StyleConfig()
    }
}
