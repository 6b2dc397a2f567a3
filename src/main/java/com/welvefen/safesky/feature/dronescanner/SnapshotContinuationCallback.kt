/*
 * Turns the map snapshot callback into a resumption of a suspended coroutine, handing back the
 * bitmap, which may be null.
 */
package com.welvefen.safesky.feature.dronescanner

import com.mapbox.maps.SnapshotResultCallback
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import unnamed.Log2

class SnapshotContinuationCallback(
    private val continuation: CancellableContinuation<android.graphics.Bitmap?>,
) : SnapshotResultCallback {
    override fun onSnapshotResult(bitmap: android.graphics.Bitmap?, failureMessage: String?) {
        // A continuation that was already cancelled or resumed is left untouched, so a late
        // callback does nothing.
        if (!continuation.isActive) return
        if (!failureMessage.isNullOrEmpty()) {
            Log2.error(OneClickScanSkyActivity.TAG, "Map snapshot failed: $failureMessage")
        }
        // The coroutine is resumed even on failure, so the caller gets a possibly null bitmap
        // rather than an exception.
        continuation.resume(bitmap)
    }
}
