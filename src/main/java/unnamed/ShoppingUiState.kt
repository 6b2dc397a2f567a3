/*
 * UI state for a shop list, starting empty and in loading state.
 */
package unnamed

import com.welvefen.safesky.core.model.TaoBaoShopItem

data class ShoppingUiState(
    val shopList: List<TaoBaoShopItem> = emptyList(),
    val isLoading: Boolean = true
)
