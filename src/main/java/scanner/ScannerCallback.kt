package scanner

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.mapbox.maps.SnapshotResultCallback
import com.welvefen.safesky.feature.dronescanner.DroneScannerFragment

/**
 * The scanner's callbacks: 0 the scan permissions answer, 1 the status bar inset for the scan card,
 * 2 the map snapshot for the details screen, 3 the location permission answer, 4 the answer to the
 * request to switch Bluetooth on.
 */
class ScannerCallback<T>(private val fragment: DroneScannerFragment, private val index: Int) :
    ActivityResultCallback<T>, OnApplyWindowInsetsListener, SnapshotResultCallback {

    override fun onActivityResult(result: T) {
        when (index) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val grants = result as Map<String, Boolean>
                if (grants.values.all { it }) startScanning(fragment) else fragment.showConfirmDialog()
            }
            3 -> {
                @Suppress("UNCHECKED_CAST")
                val grants = result as Map<String, Boolean>
                if (grants.values.any { it }) requestLocationUpdates(fragment) else fragment.showConfirmDialog()
            }
            4 -> if ((result as ActivityResult).resultCode == Activity.RESULT_OK) fragment.viewModel.startAircraft()
        }
    }

    /** The card keeps clear of the status bar; the insets go on to the other views. */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = top
        view.layoutParams = layoutParams
        return insets
    }

    /** The snapshot becomes the thumbnail that the details screen shows; a failed one is dropped. */
    override fun onSnapshotResult(bitmap: Bitmap?, failureMessage: String?) {
        if (bitmap != null) fragment.viewModel.setThumbnail(bitmap)
    }
}
