package scanner

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welvefen.safesky.core.model.BaseAircraft
import com.welvefen.safesky.databinding.ItemScannerDroneBinding

/**
 * The scanner's drone list: one row per aircraft with its product name and id. A tap on the row
 * calls onItemClick, a long press onItemLongClick, the details button onDetailsClick.
 */
class DroneListAdapter : RecyclerView.Adapter<DroneListAdapter.Holder>() {
    var drones: List<BaseAircraft> = emptyList()
    var onItemClick: (BaseAircraft) -> Unit = {}
    var onItemLongClick: (BaseAircraft) -> Unit = {}
    var onDetailsClick: (BaseAircraft) -> Unit = {}

    class Holder(val binding: ItemScannerDroneBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemScannerDroneBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = drones.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val drone = drones[position]
        holder.binding.droneName.text = drone.productName
        holder.binding.droneId.text = drone.uniqueId
        holder.binding.root.setOnClickListener { onItemClick(drone) }
        holder.binding.root.setOnLongClickListener {
            onItemLongClick(drone)
            true
        }
        holder.binding.detailsButton.setOnClickListener { onDetailsClick(drone) }
    }
}
