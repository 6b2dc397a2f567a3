/*
 * Queues a single background run of AirspaceDataSyncWorker through WorkManager, allowed only while
 * a network connection is available.
 */
package unnamed

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.welvefen.safesky.core.data.AirspaceDataSyncWorker
import java.util.concurrent.TimeUnit

class AirspaceSyncScheduler(
    private val workManager: WorkManager
) : WorkScheduler {
    override fun enqueueSync() {
        val request = OneTimeWorkRequestBuilder<AirspaceDataSyncWorker>()
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .setBackoffCriteria(
                BackoffPolicy.EXPONENTIAL,
                10L,
                TimeUnit.SECONDS
            )
            .build()

        // KEEP makes repeated calls harmless: while work named airspace_data_sync is still pending
        // or running, the new request is dropped, and a retrying worker backs off exponentially
        // from ten seconds.
        workManager.enqueueUniqueWork(
            "airspace_data_sync",
            ExistingWorkPolicy.KEEP,
            request
        )
    }

    companion object
}
