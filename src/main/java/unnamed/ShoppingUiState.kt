package unnamed

/**
 * The defaults describe the state before the first load: still loading, with no items.
 */
data class ShoppingUiState(
    val shopList: List<Any> = emptyList(),
    val isLoading: Boolean = true
)
