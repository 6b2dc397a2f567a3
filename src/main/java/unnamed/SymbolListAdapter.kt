/*
 * Shows a flat list of CardItem rows in a RecyclerView. Each row's subclass picks one of five
 * view-type numbers, and the same numbers are mapped back to holders and bind methods. Two holder
 * kinds own an inner RecyclerView and its adapter, set up once when the holder is created; binding
 * only swaps the inner contents. ListItem rows go through DiffUtil, so only the changed inner rows
 * are dispatched. Items come only from setItems, which stores the list and sends no change
 * notification.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * clickListener is passed on only to the UnitAdapter of each ListHolder row.
 */
class SymbolListAdapter(
  private val clickListener: LocationSource
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * Starts empty, so getItemCount reports 0 until setItems is called.
   */
  private var items: List<CardItem> = emptyList()

  fun getItems(): List<CardItem> {
    return items
  }

  /**
   * Compares the old and new ThresholdItem lists of one ListItem row for bindDiffedList.
   */
  class DiffCallback(
    private val oldList: List<ThresholdItem>,
    private val newList: List<ThresholdItem>
  ) :
    DiffUtil.Callback() {

    override fun getOldListSize(): Int {
      return oldList.size
    }

    override fun getNewListSize(): Int {
      return newList.size
    }

    /**
     * Rows with the same key and title count as the same row, so a changed row is dispatched as an
     * update rather than a removal plus an insertion.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
      val oldItem = oldList[oldItemPosition]
      val newItem = newList[newItemPosition]
      return oldItem.key == newItem.key && oldItem.title == newItem.title
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
      // Uses ThresholdItem's equals. If the rows are the same but this returns false, DiffUtil
      // reports a change at that position.
      return oldList[oldItemPosition] == newList[newItemPosition]
    }
  }

  /**
   * Replaces the list reference only. Any refresh of the shown rows depends on the caller
   * notifying the adapter.
   */
  fun setItems(items: List<CardItem>) {
    this.items = items
  }

  class TextHolder(val binding: TextItemBinding) : RecyclerView.ViewHolder(binding.root)
  class KeyValueHolder(val binding: KeyValueBinding) : RecyclerView.ViewHolder(binding.root)
  /**
   * Each holder keeps one NestedCardAdapter for its whole life. A recycled holder reuses it, and
   * binding just hands it new items.
   */
  class NestedCardHolder(val binding: CardBinding) : RecyclerView.ViewHolder(binding.root) {
    val adapter = NestedCardAdapter()

    init {
      val context = binding.root.context
      // 往 RV 中添加 分隔线
      binding.recyclerView.apply {
        // Added once in init, so recycling and rebinding never stack extra dividers on the inner
        // list.
        addItemDecoration(createDivider(context))
        // Scroll gestures are left to the outer list rather than the inner one.
        isNestedScrollingEnabled = false
        layoutManager = LinearLayoutManager(context)
        adapter = this@NestedCardHolder.adapter
      }
    }
  }

  class PlaceholderHolder(binding: PlaceholderBinding) : RecyclerView.ViewHolder(binding.root)

  class ListHolder(
    val binding: ListBinding,
    listener: LocationSource
  ) : RecyclerView.ViewHolder(binding.root) {
    val adapter = UnitAdapter(listener)

    init {
      val context = binding.root.context
      binding.recyclerView.apply {
        addItemDecoration(createDivider(context))
        isNestedScrollingEnabled = false
        // With no item animator, updates dispatched from DiffUtil apply at once, without
        // animation.
        itemAnimator = null
        layoutManager = LinearLayoutManager(context)
        adapter = this@ListHolder.adapter
      }
    }
  }

  override fun getItemCount(): Int {
    return items.size
  }

  /**
   * The numbers 0–4 must match the branches in onCreateViewHolder. The when has no else, so a new
   * CardItem subtype fails to compile until it is given a number here.
   */
  override fun getItemViewType(position: Int): Int {
    return when (items[position]) {
      is CardItem.CardHeader -> 0
      is CardItem.TextItem -> 1
      is CardItem.Divider -> 2
      is CardItem.NestedCardItem -> 3
      is CardItem.ListItem -> 4
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // The casts rely on getItemViewType having chosen this holder for this position.
    // PlaceholderHolder (Divider rows) has no branch and is never bound.
    when (holder) {
      is TextHolder -> bindTextItem(holder.binding, items[position] as CardItem.CardHeader)
      is KeyValueHolder -> bindKeyValue(holder.binding, items[position] as CardItem.TextItem)
      is NestedCardHolder -> bindNestedCard(holder, items[position] as CardItem.NestedCardItem)
      is ListHolder -> bindDiffedList(holder, items[position] as CardItem.ListItem)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val inflater = LayoutInflater.from(parent.context)
    return when (viewType) {
      // Type 0 is a CardHeader, which is shown by TextHolder. Type 1 is a TextItem, shown as a
      // key/value pair.
      0 -> TextHolder(TextItemBinding.inflate(inflater, parent, false))
      1 -> KeyValueHolder(KeyValueBinding.inflate(inflater, parent, false))
      2 -> PlaceholderHolder(PlaceholderBinding.inflate(inflater, parent, false))
      3 -> NestedCardHolder(CardBinding.inflate(inflater, parent, false))
      4 -> ListHolder(ListBinding.inflate(inflater, parent, false), clickListener)
      else -> unknownViewType()
    }
  }

  private fun bindKeyValue(binding: KeyValueBinding, item: CardItem.TextItem) {
    binding.valueView.text = item.value
    binding.keyView.text = item.key
  }

  /**
   * The diff is computed against the inner adapter's current items before they are replaced. The
   * new list is stored before dispatching, so the inner adapter rebinds against the new contents.
   * For example, old [A, B] and new [A, B'] with B' keeping B's key and title give one change at
   * position 1.
   */
  private fun bindDiffedList(holder: ListHolder, item: CardItem.ListItem) {
    val adapter = holder.adapter
    val oldList = adapter.items
    val newList = item.items
    // The diff is computed synchronously on the calling thread, during binding.
    val diff = DiffUtil.calculateDiff(DiffCallback(oldList, newList))
    adapter.items = newList
    diff.dispatchUpdatesTo(adapter)
  }

  private fun bindNestedCard(holder: NestedCardHolder, item: CardItem.NestedCardItem) {
    val nestedAdapter = item.items
    holder.adapter.setItems(nestedAdapter)
  }

  private fun bindTextItem(binding: TextItemBinding, item: CardItem.CardHeader) {
    val context = binding.root.context
    val title = item.value
    // Each optional field hides its view when null or empty and shows it otherwise. Every branch
    // sets visibility explicitly because a recycled view may still carry the previous item's
    // state.
    if (title.isNullOrEmpty()) {
      binding.titleView.visibility = View.GONE
    } else {
      // valueColor is a colour resource id, resolved to a colour int through the context.
      binding.titleView.setTextColor(ContextCompat.getColor(context, item.valueColor))
      binding.titleView.text = title
      binding.titleView.visibility = View.VISIBLE
    }

    val subtitle = item.unit
    if (subtitle.isNullOrEmpty()) {
      binding.subtitleView.visibility = View.GONE
    } else {
      // Without a colour resource, the current colour is kept.
      item.unitColor?.let {
        binding.subtitleView.setTextColor(ContextCompat.getColor(context, it))
      }
      binding.subtitleView.text = subtitle
      binding.subtitleView.visibility = View.VISIBLE
    }

    val note = item.label
    if (note.isNullOrEmpty()) {
      binding.captionView.visibility = View.GONE
    } else {
      binding.captionView.visibility = View.VISIBLE
      binding.captionView.text = note
    }

    val footer = item.caption
    if (footer.isNullOrEmpty()) {
      binding.footerView.visibility = View.GONE
    } else {
      binding.footerView.visibility = View.VISIBLE
      binding.footerView.text = footer
    }

    val iconResId = item.iconRes
    if (iconResId == null) {
      binding.iconView.visibility = View.GONE
    } else {
      binding.iconView.visibility = View.VISIBLE
      binding.iconView.setImageResource(iconResId)

      // The integer is applied as View.rotation, which is in degrees.
      item.iconRotation?.let { binding.iconView.rotation = it.toFloat() }
    }

    if (item.label.isNullOrEmpty()) {
      binding.captionView.visibility = View.GONE
    } else {
      binding.captionView.text = item.label
      binding.captionView.visibility = View.VISIBLE
    }

    // updatedAt goes to Date(long), so it is read as epoch milliseconds.
    val updatedTimestamp = item.updatedAt
    if (updatedTimestamp == null) {
      binding.timeView.visibility = View.GONE
    } else {
      binding.timeView.text = "更新时间: ${formatTime(updatedTimestamp)}"
      binding.timeView.visibility = View.VISIBLE
    }
  }

  /**
   * Uses a fixed zone, so a timestamp shows the same wall-clock time on every device. For example,
   * 0L formats as 1月1日, 08:00 (UTC+8). A new formatter is built on each call.
   */
  fun formatTime(timestamp: Long): String {
    val timeZone = TimeZone.getTimeZone("Asia/Shanghai")
    val sdf = SimpleDateFormat("M月d日, HH:mm", Locale.getDefault()).apply {
      this.timeZone = timeZone
    }
    return sdf.format(Date(timestamp))
  }

  companion object {
    private val TAG = SymbolListAdapter::class.java.simpleName
    val SECTION_TEXT_STYLE = R.dimen.section_text_style
    val ITEM_TEXT_STYLE = R.dimen.item_text_style
    val DIVIDER_COLOR = R.dimen.divider_color
    val ICON_TINT = R.dimen.icon_tint

    const val ITEM_SPACING = 8

    /**
     * Both holder kinds call this, and each call builds a fresh decoration.
     */
    fun createDivider(context: Context): DividerDecoration {
      return DividerDecoration(context, split = 1)
        .withColor(Color.parseColor("#EEEEEE"))
        .withThickness(R.dimen.list_divider_height)
        .withShape(DividerDecoration.Shape.ROUND)
        .withInset(R.dimen.list_divider_inset)
    }
  }

}
