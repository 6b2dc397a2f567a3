/*
 * Queues the daily tile version check as unique WorkManager work that needs a network and is
 * delayed until 06:00 local time on the target date. start() listens to connectivity. Each online
 * signal, while caching is enabled, queues a check for the current check day, or for the next day
 * if the cache already covers it. The worker calls scheduleNextDay after a passing check.
 */
package com.welvefen.safesky.core.data.suitableairspace

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.time.Clock
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineDispatcher
import unnamed.SuitableAirspaceCache2
import unnamed.TileSessionCoordinator

class TileVersionScheduler(
    context: Context,
    private val sessionCoordinator: TileSessionCoordinator,
    private val cacheManager: SuitableAirspaceCache2,
    private val clock: Clock,
    appContext: CoroutineDispatcher,
) {
    private val workManager = WorkManager.getInstance(context)
    private val scope = CoroutineScope(SupervisorJob() + appContext)

    /**
     * Together with the re-check inside synchronized in start(), this lets the connectivity
     * collector be launched only once per instance.
     */
    @Volatile
    private var started = false

    // Time left until 06:00 local time on the given date, never negative.
    fun delayMillis(date: LocalDate, now: Instant): Long =
        Duration.between(now, date.atTime(6, 0).atZone(zone).toInstant())
            .toMillis()
            .coerceAtLeast(0L)

    /**
     * The delay is measured from the clock at enqueue time. At 09:00 local, the current day's
     * 06:00 target has already passed, so the delay is 0. The next day's target is 21 hours away.
     */
    fun enqueueCheck(date: LocalDate) {
        val nowReference = clock.instant()
        val request = OneTimeWorkRequest.Builder(SuitableAirspaceTileVersionWorker::class.java)
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build(),
            )
            .setInitialDelay(
                delayMillis(date, nowReference),
                TimeUnit.MILLISECONDS,
            )
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10, TimeUnit.SECONDS)
            .build()

        // KEEP drops a new request while a check for the same date is still unfinished. Because of
        // this, repeated calls from the worker and from the connectivity collector do not pile up.
        workManager.enqueueUniqueWork(
            SuitableAirspaceTileVersionWorker.keyFor(date),
            ExistingWorkPolicy.KEEP,
            request,
        )
    }

    private suspend fun checkAndReschedule() {
        // This mirrors the worker's own early return, so a day the cache already covers is skipped
        // in favour of the next one.
        var checkDate = SuitableAirspaceTileVersionWorker.toCheckDate(clock.instant())
        if (cacheManager.isValidFor(checkDate)) {
            checkDate = checkDate.plusDays(1)
        }
        enqueueCheck(checkDate)
    }

    fun scheduleNextDay(date: LocalDate) {
        enqueueCheck(date.plusDays(1))
    }

    fun start() {
        if (started) return
        synchronized(this) {
            if (started) return
            started = true
            scope.launch {
                // Collection lasts as long as the scope does. Offline signals and signals while
                // caching is disabled are ignored.
                sessionCoordinator.connectivity().collect { isOnline ->
                    if (!isOnline || !cacheManager.isEnabled()) return@collect
                    checkAndReschedule()
                }
            }
        }
    }

    private companion object {
        /**
         * This must match the worker's zone so that the 06:00 delay lines up with the start of a
         * check day.
         */
        val zone: ZoneId = ZoneId.of("Asia/Shanghai")
    }
}
