/*
 * Cancellation callback that stops a pending map snapshot.
 */
package com.welvefen.safesky.feature.dronescanner

import com.mapbox.maps.Snapshotter
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

class SnapshotCancelHandler(
    private val scope: CoroutineScope,
    private val snapshotter: Ref.ObjectRef<Snapshotter?>,
) : (Throwable?) -> Unit {
    /**
     * The cause is ignored, and if no snapshotter is stored, nothing happens.
     */
    override fun invoke(cause: Throwable?) {
        // Failures while cancelling are swallowed.
        runCatching { snapshotter.element?.cancel() }
    }
}
