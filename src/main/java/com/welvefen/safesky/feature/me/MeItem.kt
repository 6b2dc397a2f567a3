/*
 * Sealed set of row kinds for MeAdapter; each subtype maps to its own view type and layout.
 */
package com.welvefen.safesky.feature.me

sealed class MeItem {
    data class MainItem(
        val res: Int = 0,
        val title: String = "",
        val onClick: () -> Unit = {},
        val showBadge: Boolean = false
    ) : MeItem()

    data class HeaderItem(
        val content: String
    ) : MeItem()

    data object DividerItem : MeItem()
}
