package unnamed

import com.welvefen.safesky.core.model.AirspaceDataSet

/**
 * Outcome of one airspace data refresh: the data sets that could not be brought up to date.
 */
class SyncResult(val missing: Set<AirspaceDataSet>) {
    fun isSuccessful(): Boolean = missing.isEmpty()
}
