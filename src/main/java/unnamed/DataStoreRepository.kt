package unnamed

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.welvefen.safesky.core.data.WeatherStorageCleanupWorker
import java.util.concurrent.TimeUnit

/**
 * Keeps the stored weather data small: [start] schedules WeatherStorageCleanupWorker once a day.
 * KEEP leaves an already scheduled run in place.
 */
class DataStoreRepository(private val workManager: WorkManager) {
    fun start() {
        val request = PeriodicWorkRequestBuilder<WeatherStorageCleanupWorker>(1, TimeUnit.DAYS).build()
        workManager.enqueueUniquePeriodicWork(
            "weather_storage_cleanup",
            ExistingPeriodicWorkPolicy.KEEP,
            request,
        )
    }
}
