package unnamed

/** Screens of the chat bot, as page names for Umeng analytics. */
enum class ScreenType(private val pageKey: String) {
    Main("chat_bot_main");

    fun key(): String = pageKey
}
