package unnamed

/** Screen names reported to analytics by the fly-zone sheets. */
enum class ScreenNames(private val screenName: String) {
    MapStyleSheet("MapStyleSheet");

    fun screenName(): String = screenName
}
