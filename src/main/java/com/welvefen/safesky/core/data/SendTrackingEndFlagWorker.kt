/*
 * A WorkManager job that calls aircraftRepo.sendTrackingEndFlag() synchronously on WorkManager's
 * background thread. It reports success whenever that call returns without throwing, and nothing
 * in the worker checks the call's outcome or retries it.
 */
package com.welvefen.safesky.core.data

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.WorkerParameters
import androidx.work.Worker
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import unnamed.AircraftScanManager

@HiltWorker
class SendTrackingEndFlagWorker @AssistedInject constructor(
    @Assisted private val appContext: Context,
    @Assisted private val workerParameters: WorkerParameters,
    private val aircraftRepo: AircraftScanManager
) : Worker(appContext, workerParameters) {
    /**
     * An exception thrown by sendTrackingEndFlag is not caught here, so WorkManager records the
     * run as failed.
     */
    override fun doWork(): Result {
        aircraftRepo.sendTrackingEndFlag()
        return Result.success()
    }
}
