/*
 * Holds the card list and an optional tap callback set by the owner. setCards swaps the whole list
 * and redraws every row. Each bind sets the icon, title, status text and colour from the card's
 * indicatorState, then wires a tap that looks up the card at the holder's current position.
 */
package unnamed

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The cards of the weather overview: icon, title and how the value stands against its flying
 * threshold. A tap reports the card.
 */
class WeatherDetailAdapter : RecyclerView.Adapter<WeatherDetailAdapter.CardHolder>() {

    private var cards: List<WeatherDetail> = emptyList()
    private var onCardClick: ((WeatherDetail) -> Unit)? = null

    fun setCards(cards: List<WeatherDetail>) {
        this.cards = cards
        notifyDataSetChanged()
    }

    fun setOnCardClickListener(listener: (WeatherDetail) -> Unit) {
        onCardClick = listener
    }

    class CardHolder(val binding: ItemWeatherDetailCardBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHolder =
        CardHolder(ItemWeatherDetailCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = cards.size

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        val card = cards[position]
        val icon = card.iconRes
        if (icon == null) {
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            holder.binding.iconImage.visibility = View.INVISIBLE
        } else {
            holder.binding.iconImage.visibility = View.VISIBLE
            holder.binding.iconImage.setImageResource(icon)
        }
        holder.binding.titleText.setText(card.titleRes)
        // The when has no else branch, so it must cover every CoverStatus value.
        holder.binding.statusText.text = when (card.indicatorState) {
            CoverStatus.Good -> "适宜"
            CoverStatus.Warning -> "超出阈值"
            CoverStatus.Unavailable -> "暂无数据"
        }
        holder.binding.statusText.setTextColor(
            when (card.indicatorState) {
                CoverStatus.Good -> Color.parseColor("#2E7D32")
                CoverStatus.Warning -> Color.parseColor("#E65100")
                CoverStatus.Unavailable -> Color.GRAY
            }
        )
        // With no listener set, a tap does nothing.
        holder.binding.root.setOnClickListener {
            // Reads the position at tap time rather than the one bound, since rows may have moved;
            // NO_POSITION drops the tap.
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) onCardClick?.invoke(cards[pos])
        }
    }
}
