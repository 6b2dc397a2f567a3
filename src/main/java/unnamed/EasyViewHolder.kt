/*
 * A RecyclerView holder that inflates or wraps an item view and caches child views by id, so
 * repeated lookups skip findViewById. findView and findViewOrNull share the SparseArray cache.
 * setText builds on findView and returns the holder, so calls can be chained.
 */
package unnamed

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.Objects

class EasyViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
    /**
     * Maps view ids to views found earlier in itemView.
     */
    private val views = SparseArray<View>()

    fun <T : View> findView(viewId: Int): T {
        var view = views[viewId]
        // A cached null counts as a miss, so an id with no matching view is searched again on
        // every call.
        if (view == null) {
            view = itemView.findViewById<View>(viewId)
            views.put(viewId, view)
        }
        // This cast is unchecked, so asking for the wrong view type fails where the caller uses
        // the result, not here.
        return view as T
    }

    fun <T : View> findViewOrNull(viewId: Int): T? {
        var view = views[viewId]
        if (view == null) {
            view = itemView.findViewById<View>(viewId)
            views.put(viewId, view)
        }
        return view as T?
    }

    fun setText(viewId: Int, s: CharSequence): EasyViewHolder {
        val textView: TextView? = findView(viewId)
        // An id with no matching view leaves the holder unchanged, and chaining continues.
        if (textView == null) {
            return this
        }
        textView.text = s
        return this
    }

    companion object {
        fun create(context: Context, parent: ViewGroup, layoutId: Int): EasyViewHolder {
            // attachToRoot is false because RecyclerView attaches item views itself; the parent
            // only supplies layout params.
            val itemView = LayoutInflater.from(context).inflate(layoutId, parent, false)
            // Throws NullPointerException if inflation yields null.
            return EasyViewHolder(Objects.requireNonNull(itemView))
        }

        fun of(itemView: View): EasyViewHolder {
            return EasyViewHolder(itemView)
        }
    }
}
