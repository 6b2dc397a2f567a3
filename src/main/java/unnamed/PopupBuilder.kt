/*
 * Builds popups in code on a BasePopupView. panel dims the whole view and adds a centred white
 * column, and confirm and loading fill that column. Both return the popup without showing it, so
 * the caller shows it and, for loading, also dismisses it.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.lxj.xpopup.core.BasePopupView

/**
 * Popups laid over the screen (XPopup): a confirm popup with cancel and confirm buttons, and a
 * loading popup with a spinner and a text.
 */
class PopupBuilder(private val context: Context) {

    fun confirm(title: String, content: String, onConfirm: () -> Unit): BasePopupView {
        val popup = BasePopupView(context)
        val box = panel(popup)
        box.addView(TextView(context).apply { text = title; textSize = 18f })
        box.addView(TextView(context).apply { text = content })
        val buttons = LinearLayout(context).apply { gravity = Gravity.END }
        buttons.addView(Button(context).apply { text = "取消"; setOnClickListener { popup.dismiss() } })
        buttons.addView(Button(context).apply {
            text = "确定"
            setOnClickListener {
                // Dismissal comes before onConfirm, so the popup is gone even if the callback
                // throws or opens another popup.
                popup.dismiss()
                onConfirm()
            }
        })
        box.addView(buttons)
        return popup
    }

    fun loading(text: String): BasePopupView {
        val popup = BasePopupView(context)
        val box = panel(popup)
        box.gravity = Gravity.CENTER
        box.addView(ProgressBar(context))
        box.addView(TextView(context).apply { this.text = text })
        return popup
    }

    private fun panel(popup: BasePopupView): LinearLayout {
        // Alpha 0x80 out of 0xFF gives about half-opaque black. Making the backdrop clickable lets
        // it take taps so they don't reach views below.
        popup.setBackgroundColor(Color.argb(0x80, 0, 0, 0))
        popup.isClickable = true
        val box = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            // This is 24 dp in pixels, for example 48 px at density 2.0.
            val pad = (24 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
        }
        // Full width and content height, centred on the dim backdrop.
        popup.addView(box, android.widget.FrameLayout.LayoutParams(
            android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
            android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
        ))
        return box
    }
}
