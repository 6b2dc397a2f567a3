/*
 * Renders a list of ScannerLogItem entries in a RecyclerView as two kinds of rows: category
 * headings and name/value field rows. getItemViewType maps each sealed subtype to a view type
 * number, and onCreateViewHolder inflates the matching binding for that number. onBindViewHolder
 * then casts the item at the position back to the subtype that matches the holder. The list lives
 * in the public items property, and replacing it sends no change notification from the adapter
 * itself.
 */
package com.welvefen.safesky.feature.dronescanner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import unnamed.ItemScannerCategoryBinding
import unnamed.ItemScannerFieldBinding
import unnamed.Log2

class DebugLogAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private val TAG = DebugLogAdapter::class.java.simpleName

        private const val VIEW_TYPE_CATEGORY = 0
        private const val VIEW_TYPE_AIRCRAFT_FIELD = 1
    }

    /**
     * Read on every count, type and bind call. Assigning a new list does not notify the
     * RecyclerView, so whoever assigns it must do that.
     */
    var items: List<ScannerLogItem> = emptyList()

    override fun getItemCount(): Int =
        items.size

    override fun getItemViewType(
        position: Int
    ): Int =
        when (items[position]) {
            is ScannerLogItem.AircraftField ->
                VIEW_TYPE_AIRCRAFT_FIELD

            is ScannerLogItem.CategoryText ->
                VIEW_TYPE_CATEGORY
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder =
        when (viewType) {
            VIEW_TYPE_CATEGORY -> {
                CategoryViewHolder(
                    binding = ItemScannerCategoryBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }

            VIEW_TYPE_AIRCRAFT_FIELD -> {
                FieldViewHolder(
                    binding = ItemScannerFieldBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }

            else -> {
                // Throws IllegalStateException for any number other than the two that
                // getItemViewType returns.
                error("Unknown view type.")
            }
        }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        when (holder) {
            is CategoryViewHolder -> {
                // The cast holds because this holder was created for the view type that
                // getItemViewType gave this position.
                val item = items[position] as ScannerLogItem.CategoryText

                holder.binding.categoryText.text =
                    item.text
            }

            is FieldViewHolder -> {
                val item =
                    items[position] as ScannerLogItem.AircraftField

                holder.binding.nameText.text =
                    item.name

                // Both branches set both visibilities because holders are recycled between rows.
                // INVISIBLE keeps the value's space, so row height stays the same. A locked row
                // leaves valueText's earlier text in place, hidden.
                if (item.locked) {
                    holder.binding.valueText.visibility =
                        View.INVISIBLE

                    holder.binding.lockIcon.visibility =
                        View.VISIBLE
                } else {
                    holder.binding.valueText.text =
                        item.value.ifEmpty {
                            "-"
                        }

                    holder.binding.valueText.visibility =
                        View.VISIBLE

                    holder.binding.lockIcon.visibility =
                        View.INVISIBLE
                }
            }

            else -> {
                Log2.warn(
                    TAG,
                    "onBindViewHolder: unknown view holder: " +
                        holder.javaClass.simpleName
                )
            }
        }
    }

    class CategoryViewHolder(
        val binding: ItemScannerCategoryBinding
    ) : RecyclerView.ViewHolder(
        binding.root
    )

    class FieldViewHolder(
        val binding: ItemScannerFieldBinding
    ) : RecyclerView.ViewHolder(
        binding.root
    )
}
