package unnamed

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.Window
import coil.load
import com.welvefen.safesky.core.model.PicturePopup

/**
 * The server's picture popup: the picture, loaded from its URL, and a close button. Tapping the
 * picture hands the popup to onRedirect; onDismiss runs however the dialog is closed.
 */
class PicturePopupDialog(private val context: Context) {
    private var dialog: Dialog? = null

    fun show(
        picture: PicturePopup,
        onRedirect: (PicturePopup) -> Unit,
        onDismiss: () -> Unit,
    ) {
        val binding = PicturePopupBinding.inflate(LayoutInflater.from(context))
        val newDialog = Dialog(context)
        newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        newDialog.setContentView(binding.root)
        newDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding.pictureImage.load(picture.imageUrl)
        binding.pictureImage.setOnClickListener { onRedirect(picture) }
        binding.closeButton.setOnClickListener { newDialog.dismiss() }
        newDialog.setOnDismissListener { onDismiss() }
        dialog = newDialog
        newDialog.show()
    }

    fun isShowing(): Boolean = dialog?.isShowing == true

    fun dismiss() {
        dialog?.dismiss()
    }
}
