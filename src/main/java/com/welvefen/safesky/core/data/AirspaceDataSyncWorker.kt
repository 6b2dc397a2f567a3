/*
 * A WorkManager job that suspends until the injected repository's awaitResult() completes, then
 * reports success only when that result's isSuccessful() is true. Every other outcome is reported
 * as a failure, which WorkManager treats as final rather than scheduling a retry.
 */
package com.welvefen.safesky.core.data

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import unnamed.AsyncSource

/**
 * Working to make sure local airspace data is up-to-date with its remote counterpart.
 */
@HiltWorker
class AirspaceDataSyncWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted workerParameters: WorkerParameters,
    private val airspaceDataRepository: AsyncSource,
) : CoroutineWorker(appContext, workerParameters) {
    

    override suspend fun doWork(): Result =
        with(airspaceDataRepository.awaitResult()) {
            when {
                isSuccessful() -> Result.success()
                else -> Result.failure()
            }
        }
}
