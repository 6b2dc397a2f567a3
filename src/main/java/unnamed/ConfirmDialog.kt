/*
 * Shows a confirmation dialog fragment whose settings sit in private fields, and only the nested
 * Builder fills them before the fragment is shown. onCreateDialog turns those fields into an
 * AlertDialog. It skips any resource left at 0 and a null message. Button listeners are attached
 * once the dialog is shown, so a set confirm or cancel action decides for itself whether to close.
 * A button without an action just dismisses. The fields are plain properties and are not kept in
 * the saved state.
 */
package unnamed

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A confirmation dialog with an optional icon, title and message, and confirm/cancel actions.
 */
class ConfirmDialog : DialogFragment() {
    /**
     * Zero means unset for iconRes, layoutRes and titleRes, and onCreateDialog skips any of them
     * left at 0.
     */
    private var iconRes = 0
    private var layoutRes = 0
    private var titleRes = 0
    private var message: String? = null
    private var onConfirm: ((Dialog) -> Unit)? = null
    private var onCancel: ((Dialog) -> Unit)? = null
    private var onDismiss: (() -> Unit)? = null
    private var canceledOnTouchOutside = true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Restored without its actions after recreation: nothing to confirm.
        if (savedInstanceState != null && onConfirm == null) dismissAllowingStateLoss()
        val builder = AlertDialog.Builder(requireContext())
        if (iconRes != 0) builder.setIcon(iconRes)
        if (titleRes != 0) builder.setTitle(titleRes)
        message?.let { builder.setMessage(it) }
        if (layoutRes != 0) builder.setView(layoutRes)
        builder.setPositiveButton(android.R.string.ok, null)
        // The cancel button appears only when an onCancel action was set.
        if (onCancel != null) builder.setNegativeButton(android.R.string.cancel, null)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        // getButton has buttons to return once the dialog's views exist, hence the show listener.
        // Replacing their click listeners overrides AlertDialog's own handler, which would dismiss
        // on every click.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener {
                // invoke returns Unit, never null, so dismiss runs only when onConfirm is null. A
                // set action must dismiss the dialog itself.
                onConfirm?.invoke(dialog) ?: dialog.dismiss()
            }
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setOnClickListener {
                onCancel?.invoke(dialog) ?: dialog.dismiss()
            }
        }
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the superclass has handled the dismissal, whatever closed the dialog.
        onDismiss?.invoke()
    }

    /**
     * Every setter writes straight into one ConfirmDialog instance, so build returns that same
     * object each time it is called.
     */
    class Builder {
        private val dialog = ConfirmDialog()

        fun setIcon(iconRes: Int) = apply { dialog.iconRes = iconRes }
        fun setTitle(titleRes: Int) = apply { dialog.titleRes = titleRes }
        fun setMessage(message: String) = apply { dialog.message = message }
        fun setContent(layoutRes: Int) = apply { dialog.layoutRes = layoutRes }
        /**
         * isCancelable governs back-press cancelling; outside touches are set apart through
         * setCanceledOnTouchOutside.
         */
        fun setCancelable(cancelable: Boolean) = apply { dialog.isCancelable = cancelable }
        fun setOnConfirm(action: (Dialog) -> Unit) = apply { dialog.onConfirm = action }
        fun setPositiveAction(action: (Dialog) -> Unit) = setOnConfirm(action)
        fun setOnCancel(action: (Dialog) -> Unit) = apply { dialog.onCancel = action }
        fun setCanceledOnTouchOutside(cancel: Boolean) = apply { dialog.canceledOnTouchOutside = cancel }
        fun setOnDismissListener(action: () -> Unit) = apply { dialog.onDismiss = action }
        fun build(): ConfirmDialog = dialog
    }
}
