/*
 * Shows a list of notification items in a RecyclerView, inflating a binding for each row. Binding
 * toggles the action area and icon per item and fills title, content and a formatted post time.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class NotificationAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private val TAG = NotificationAdapter::class.java.simpleName
    }

    /**
     * Replaced wholesale by setItems; no change notification is sent here.
     */
    private var items = emptyList<NotificationItem>()

    fun setItems(items: List<NotificationItem>) {
        this.items = items
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other type are left unbound.
        if (holder !is NotificationViewHolder) {
            return
        }

        val item = items[position]
        val notification = item.notification

        // Both the action button and the dismiss button run the same item callback.
        if (item.hasAction) {
            holder.binding.actionContainer.visibility = View.VISIBLE
            holder.binding.actionButton.setOnClickListener {
                item.callback.invoke()
            }
            holder.binding.dismissButton.setOnClickListener {
                item.callback.invoke()
            }
        } else {
            holder.binding.actionContainer.visibility = View.GONE
            // Empty listeners replace ones left by a recycled row, so a reused view cannot run an
            // earlier item's callback.
            holder.binding.actionButton.setOnClickListener { }
            holder.binding.dismissButton.setOnClickListener { }
        }

        if (item.hasIcon) {
            holder.binding.icon.visibility = View.VISIBLE

            // The read flag picks between two icon resources.
            if (item.isRead) {
                holder.binding.icon.setImageResource(ResourceKeys.ICON_READ)
            } else {
                holder.binding.icon.setImageResource(ResourceKeys.ICON_UNREAD)
            }
        } else {
            holder.binding.icon.visibility = View.GONE
        }

        holder.binding.title.text = notification.title
        holder.binding.content.text = notification.content
        holder.binding.time.text = DateFormatter.format(notification.postTime)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToParent is false because RecyclerView attaches the row view itself.
        val binding = NotificationBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return NotificationViewHolder(binding)
    }

    class NotificationViewHolder(val binding: NotificationBinding) :
        RecyclerView.ViewHolder(binding.root)

}
