package unnamed

/**
 * A row of the settings, profile and account-security lists: an action row whose title is the
 * string resource [id], or a divider.
 */
sealed class ListItem {
    data class ActionItem(
        val icon: Int = 0,
        val id: Int,
        var subtitle: String = "",
        val onClick: () -> Unit = {},
    ) : ListItem()

    data object DividerItem : ListItem()
}
