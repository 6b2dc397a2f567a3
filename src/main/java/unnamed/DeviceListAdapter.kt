/*
 * Fills each item_device row from one DeviceList.DeviceInfo, showing its name (or "Nimbus" when
 * there is none), its serial number and an icon picked by device type. onCreateItemView saves the
 * name view's original text colors from the first row it creates. onBindItem puts those colors
 * back on every bind before the type check, because type-2 devices recolor the name red or green
 * and recycled rows would otherwise keep that color.
 */
package unnamed

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import com.welvefen.safesky.R
import com.welvefen.safesky.core.model.apimodel.device.DeviceList
import com.google.android.material.imageview.ShapeableImageView

class DeviceListAdapter : SimpleAdapter<DeviceList.DeviceInfo, SimpleViewHolder>() {

    /**
     * Null until the first onCreateItemView call; after that it stays fixed for the adapter's
     * lifetime.
     */
    private var defaultNameColors: ColorStateList? = null

    override fun onBindItem(
        holder: SimpleViewHolder,
        position: Int,
        item: DeviceList.DeviceInfo?
    ) {
        holder.getView<TextView>(R.id.tv_device_name).text = item?.deviceName ?: "Nimbus"
        holder.getView<TextView>(R.id.tv_device_sn).text = item?.sn ?: ""
        // Runs before the when block so that a row reused from a type-2 device loses its red or
        // green name color when it shows another type.
        defaultNameColors?.let { holder.getView<TextView>(R.id.tv_device_name).setTextColor(it) }

        // A null item has a null type and so takes the else branch and gets the default icon.
        when (item?.deviceType){
            1 ->{
                holder.getView<ShapeableImageView>(R.id.iv_device_icon).setImageResource(R.drawable.ic_device_default)
            }
            2 ->{
                holder.getView<ShapeableImageView>(R.id.iv_device_icon).setImageResource(R.drawable.ic_device_type_two)
                // Only the exact string "OFFLINE" turns the name red; any other status, including
                // null, turns it green.
                if (item?.status=="OFFLINE"){
                    holder.getView<TextView>(R.id.tv_device_name).setTextColor(Color.RED)
                }else{
                    holder.getView<TextView>(R.id.tv_device_name).setTextColor(Color.GREEN)
                }
            }
            3 ->{
                holder.getView<ShapeableImageView>(R.id.iv_device_icon).setImageResource(R.drawable.ic_device_type_three)
            }
            else ->{
                holder.getView<ShapeableImageView>(R.id.iv_device_icon).setImageResource(R.drawable.ic_device_default)
            }
        }
    }

    override fun onCreateItemView(context: Context, parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val holder = SimpleViewHolder(R.layout.item_device, parent)
        // Only the first created row is sampled, so every row is assumed to start with the same
        // name colors.
        if (defaultNameColors == null) {
            defaultNameColors = holder.getView<TextView>(R.id.tv_device_name).textColors
        }
        return holder
    }
}
