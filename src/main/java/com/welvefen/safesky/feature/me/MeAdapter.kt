/*
 * Shows a list of MeItem rows in a RecyclerView, with one layout for each of the three subtypes.
 * getItemViewType turns the item's subtype into an int code. onCreateViewHolder inflates the
 * matching binding for that code. onBindViewHolder then casts the item back and fills the views.
 * The items list is the only shared state, and assigning it does not notify the RecyclerView from
 * this class.
 */
package com.welvefen.safesky.feature.me

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import unnamed.DividerBinding
import unnamed.HeaderBinding
import unnamed.ItemBinding
import unnamed.reportError

class MeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private val TAG = MeAdapter::class.java.simpleName

        private const val ITEM_VIEW_TYPE_ITEM = 0
        private const val ITEM_VIEW_TYPE_HEADER = 1
        private const val ITEM_VIEW_TYPE_DIVIDER = 2
    }

    /**
     * Backing list that every position indexes into; replacing it here triggers no change
     * notification.
     */
    var items: List<MeItem> = emptyList()

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // This when covers every subtype of the sealed class, so a new subtype won't compile until
        // it gets a branch here.
        return when (item) {
            is MeItem.MainItem -> ITEM_VIEW_TYPE_ITEM
            is MeItem.HeaderItem -> ITEM_VIEW_TYPE_HEADER
            is MeItem.DividerItem -> ITEM_VIEW_TYPE_DIVIDER
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ItemViewHolder -> holder.apply {
                items[position].let {
                    // This cast holds because only MainItem positions map to ITEM_VIEW_TYPE_ITEM
                    // and so reach an ItemViewHolder.
                    it as MeItem.MainItem
                    binding.coverImageView.setImageResource(it.res)
                    binding.coverImageView.imageTintList = ColorStateList.valueOf(Color.parseColor("#1C1B1F"))
                    binding.titleTextView.text = it.title
                    // The listener is set again on each bind so a recycled row calls its current
                    // item's onClick.
                    binding.clickView.setOnClickListener { _ -> it.onClick() }
                    // Both branches set visibility because a recycled holder keeps whatever badge
                    // state it had before.
                    if (it.showBadge) {
                        binding.badgeView.visibility = View.VISIBLE
                    } else {
                        binding.badgeView.visibility = View.GONE
                    }
                }
            }

            is HeaderViewHolder -> holder.apply {
                items[position].let {
                    it as MeItem.HeaderItem
                    binding.headerTextView.text = it.content
                }
            }

            else -> {

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            ITEM_VIEW_TYPE_ITEM -> {
                val binding = ItemBinding.inflate(inflater, parent, false)
                ItemViewHolder(binding)
            }

            ITEM_VIEW_TYPE_HEADER -> {
                val binding = HeaderBinding.inflate(inflater, parent, false)
                HeaderViewHolder(binding)
            }

            ITEM_VIEW_TYPE_DIVIDER -> {
                val binding = DividerBinding.inflate(inflater, parent, false)
                DividerViewHolder(binding)
            }

            else -> {
                // Only a code outside the three returned by getItemViewType gets here; it is
                // reported, then error throws IllegalStateException.
                reportError(TAG, "unknown view type.")
                error("unknown view type.")
            }
        }
    }

    class ItemViewHolder(val binding: ItemBinding) : RecyclerView.ViewHolder(binding.root)

    class HeaderViewHolder(val binding: HeaderBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Divider rows bind no data, so their binding is not kept as a property.
     */
    class DividerViewHolder(binding: DividerBinding) : RecyclerView.ViewHolder(binding.root)
}
