/*
 * Wraps MaterialAlertDialogBuilder in chained setters that take Kotlin lambdas and return this
 * builder. show hands off to the Material builder, which creates and shows the dialog.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Short-hand builder of Material alert dialogs: title, message, a single-choice list and a
 * positive button; show builds and shows the dialog.
 */
class DialogBuilder @JvmOverloads constructor(context: Context, themeResId: Int = 0) {
    /**
     * A themeResId of 0, the default, lets the Material builder take the dialog theme from the
     * context.
     */
    private val builder = MaterialAlertDialogBuilder(context, themeResId)

    fun title(title: CharSequence): DialogBuilder = apply { builder.setTitle(title) }

    fun message(message: CharSequence): DialogBuilder = apply { builder.setMessage(message) }

    fun items(items: Array<String>, checkedItem: Int, listener: (DialogInterface, Int) -> Unit): DialogBuilder = apply {
        // checkedItem is the preselected index, and -1 preselects none. The listener fires on each
        // pick without closing the dialog.
        builder.setSingleChoiceItems(items, checkedItem) { dialog, which -> listener(dialog, which) }
    }

    fun positive(text: CharSequence, listener: ((DialogInterface, Int) -> Unit)?): DialogBuilder = apply {
        // A null listener still adds the button, and a click on it then just dismisses the dialog.
        builder.setPositiveButton(text, listener?.let { l -> DialogInterface.OnClickListener { d, w -> l(d, w) } })
    }

    fun show(): AlertDialog = builder.show()
}
