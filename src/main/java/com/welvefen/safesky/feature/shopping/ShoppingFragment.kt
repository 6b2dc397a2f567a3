/*
 * The fragment keeps its own MutableStateFlow of ShoppingUiState. In onCreate it starts collecting
 * the repository's shop flow, and each emission replaces the list and clears loading. Because that
 * state belongs to the fragment and not to its view, it survives view recreation. The view
 * collects the state only while STARTED and maps it to the loading view, the empty text and the
 * adapter. Row taps go to openRedirect through the adapter's callback.
 */
package com.welvefen.safesky.feature.shopping

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.welvefen.safesky.core.model.TaoBaoShopItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AppSessionRepository
import unnamed.BaseFragment
import unnamed.FragmentShoppingBinding
import unnamed.ItemShopBinding
import unnamed.ShoppingUiState
import unnamed.showToast
import javax.inject.Inject

/**
 * The shopping tab: the shop's items, the cached list first and then the server's. Tapping an item
 * opens its link in the shop app when it is installed, otherwise in the browser.
 */
class ShoppingFragment : BaseFragment() {

    /**
     * Must be injected before onCreate, which reads it at once.
     */
    @Inject
    lateinit var appRepository: AppSessionRepository

    private var _binding: FragmentShoppingBinding? = null
    private val binding get() = _binding!!

    private val state = MutableStateFlow(ShoppingUiState())
    /**
     * ::openRedirect is bound to this fragment, and the adapter is reused across view recreations.
     */
    private val adapter = ShopItemAdapter(::openRedirect)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs in the fragment's scope, not the view's, so the list keeps updating while no
        // view exists; only the state changes then.
        lifecycleScope.launch {
            appRepository.getTaoBaoShopFlow().collect { items ->
                state.update { it.copy(shopList = items, isLoading = false) }
            }
            // Reached only if the shop flow completes, so a flow that ends without emitting still
            // clears loading and lets the empty text show.
            state.update { it.copy(isLoading = false) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentShoppingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.shopRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.shopRecyclerView.adapter = adapter
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // applyUiState reads binding without a null check, which holds only because this
                // collector stops below STARTED.
                state.collect { applyUiState(it) }
            }
        }
    }

    private fun applyUiState(uiState: ShoppingUiState) {
        binding.loadingView.visibility = if (uiState.isLoading) View.VISIBLE else View.GONE
        // The empty text needs both conditions: while loading with an empty list, only the loading
        // view shows.
        binding.emptyText.visibility =
            if (!uiState.isLoading && uiState.shopList.isEmpty()) View.VISIBLE else View.GONE
        // submit skips lists equal to the current one, so repeated equal states do not rebind
        // rows.
        adapter.submit(uiState.shopList)
    }

    private fun openRedirect(item: TaoBaoShopItem) {
        // A blank link does nothing.
        if (item.redirectUrl.isBlank()) return
        val uri = Uri.parse(item.redirectUrl)
        // The shop app takes the same link under its own scheme.
        val appIntent = Intent(Intent.ACTION_VIEW, uri.buildUpon().scheme(SHOP_APP_SCHEME).build())
        // If any installed app resolves the rewritten link, it opens and the browser fallback is
        // not tried.
        if (appIntent.resolveActivity(requireContext().packageManager) != null) {
            startActivity(appIntent)
            return
        }
        // The plain link is not resolved first, so a missing handler surfaces as
        // ActivityNotFoundException and ends in a toast instead of a crash.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            showToast("设备不支持跳转链接")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Holds the shown list itself and rebinds everything when a different list is submitted.
     */
    private class ShopItemAdapter(
        private val onClick: (TaoBaoShopItem) -> Unit
    ) : RecyclerView.Adapter<ShopItemAdapter.ViewHolder>() {
        private var items: List<TaoBaoShopItem> = emptyList()

        fun submit(newItems: List<TaoBaoShopItem>) {
            // List.equals compares elements in order, so a list equal in content to the current
            // one changes nothing.
            if (newItems == items) return
            items = newItems
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(ItemShopBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            holder.binding.itemTitle.text = item.title
            // The price's own string form follows a ¥ sign.
            holder.binding.itemPrice.text = "¥${item.price}"
            // Cached rows carry the image bytes; rows not downloaded yet load from the image URL.
            if (item.imageData.isNotEmpty()) {
                // decodeByteArray returns null for bytes it cannot decode, which leaves the image
                // empty.
                holder.binding.itemImage.setImageBitmap(
                    BitmapFactory.decodeByteArray(item.imageData, 0, item.imageData.size)
                )
            } else {
                // Coil loads the URL asynchronously into the recycled view.
                holder.binding.itemImage.load(item.imageUrl)
            }
            // The listener is set again on every bind, so a recycled row always reports its
            // current item.
            holder.binding.root.setOnClickListener { onClick(item) }
        }

        class ViewHolder(val binding: ItemShopBinding) : RecyclerView.ViewHolder(binding.root)
    }

    companion object {
        private const val SHOP_APP_SCHEME = "taobao"
    }
}
