// Stand-in for the Mapbox Maps SDK (not served here): only the members this app calls. The
// renderer draws nothing, so a snapshot is a blank bitmap of the asked size; it is delivered on the
// main thread after start returns, unless cancelled first.
package com.mapbox.maps

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import kotlin.math.roundToInt

class MapSnapshotOptions private constructor(val size: Size, val pixelRatio: Float) {
    class Builder {
        private var size = Size(512f, 512f)
        private var pixelRatio = 1f

        fun size(size: Size): Builder = apply { this.size = size }
        fun pixelRatio(pixelRatio: Float): Builder = apply { this.pixelRatio = pixelRatio }

        fun build(): MapSnapshotOptions = MapSnapshotOptions(size, pixelRatio)
    }
}

class SnapshotOverlayOptions(val showLogo: Boolean = true, val showAttributes: Boolean = true)

/** Lets the caller draw over the snapshot before it is delivered. */
class SnapshotOverlay(val canvas: Canvas, val width: Int, val height: Int)

fun interface SnapshotOverlayCallback {
    fun onSnapshotOverlay(overlay: SnapshotOverlay)
}

fun interface SnapshotResultCallback {
    fun onSnapshotResult(bitmap: Bitmap?, failureMessage: String?)
}

class Snapshotter @JvmOverloads constructor(
    context: Context,
    private val options: MapSnapshotOptions,
    private val overlayOptions: SnapshotOverlayOptions = SnapshotOverlayOptions(),
) {
    private val handler = Handler(Looper.getMainLooper())
    private var styleUri: String? = null
    private var camera: CameraOptions = CameraOptions.Builder().build()
    private var pending: Runnable? = null

    fun setStyleUri(styleUri: String) {
        this.styleUri = styleUri
    }

    fun setCamera(cameraOptions: CameraOptions) {
        camera = cameraOptions
    }

    /** Starts one snapshot; a snapshot still pending is cancelled. */
    fun start(overlayCallback: SnapshotOverlayCallback?, resultCallback: SnapshotResultCallback) {
        cancel()
        val task = object : Runnable {
            override fun run() {
                if (pending !== this) return
                pending = null
                if (styleUri.isNullOrEmpty()) {
                    resultCallback.onSnapshotResult(null, "No style set for the snapshot")
                    return
                }
                val width = (options.size.width * options.pixelRatio).roundToInt()
                val height = (options.size.height * options.pixelRatio).roundToInt()
                if (width <= 0 || height <= 0) {
                    resultCallback.onSnapshotResult(null, "Snapshot size must be positive")
                    return
                }
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                overlayCallback?.onSnapshotOverlay(SnapshotOverlay(Canvas(bitmap), width, height))
                resultCallback.onSnapshotResult(bitmap, null)
            }
        }
        pending = task
        handler.post(task)
    }

    /** A pending snapshot is dropped and its callback never runs. */
    fun cancel() {
        pending?.let(handler::removeCallbacks)
        pending = null
    }
}
