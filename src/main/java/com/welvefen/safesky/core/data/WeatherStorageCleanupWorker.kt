/*
 * A WorkManager job that removes weather records more than 24 hours old from the app database. It
 * computes a cutoff timestamp from the current time, passes it to the weather DAO's delete query,
 * and turns any exception into a final failure rather than a retry.
 */
package com.welvefen.safesky.core.data

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.welvefen.safesky.core.database.SsfDatabase
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

@HiltWorker
class WeatherStorageCleanupWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted workerParameters: WorkerParameters
) : CoroutineWorker(appContext, workerParameters) {

    override suspend fun doWork(): Result {
        try {
            // 24*60*60*1000 is 86,400,000 ms, which fits in an Int. It is widened to Long in the
            // subtraction below.
            val oneDayInMillis = 24 * 60 * 60 * 1000 // 24 hours
            // For example, a run at 1,000,000,000,000 ms gives a cutoff of 999,913,600,000.
            val cutoffTime = System.currentTimeMillis() - oneDayInMillis

            // Get database
            val db = SsfDatabase.getDatabase(applicationContext)

            // Execute delete operation using the DAO
            db.getWeatherDao().deleteOlderThan(cutoffTime, cutoffTime)

            return Result.success()
        } catch (e: Exception) {
            // Every exception, including a database error, ends the run as a failure, and
            // WorkManager does not retry it.
            return Result.failure()
        }
    }
}
