package unnamed

/** Screen keys the scanner sheets report to analytics. */
enum class ScreenTag(private val key: String) {
    MapStyleSheet("MapStyleSheet");

    fun key(): String = key
}
