/*
 * Checks once per check day whether the cached suitable-airspace tile version is still current,
 * and asks TileVersionScheduler to queue the next day's check when it is. The worker ends with
 * success early if caching is off, if the cache already covers the day, or if there is no session
 * token. A probe error, a code other than 200 or 204, or a blank version ends in failure, and then
 * this run queues no next-day check.
 */
package com.welvefen.safesky.core.data.suitableairspace

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import java.time.Clock
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import unnamed.SuitableAirspaceCache2
import unnamed.TileProbe
import unnamed.TileSessionCoordinator

class SuitableAirspaceTileVersionWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    private val sessionCoordinator: TileSessionCoordinator,
    private val cacheManager: SuitableAirspaceCache2,
    private val probe: TileProbe,
    private val scheduler: TileVersionScheduler,
    private val clock: Clock,
) : CoroutineWorker(appContext, workerParams) {
    override suspend fun doWork(): Result {
        if (!cacheManager.isEnabled()) return Result.success()
        val checkDate = toCheckDate(clock.instant())

        // The cache already covers this check day, so no probe is made and only the following
        // day's check is queued.
        if (cacheManager.isValidFor(checkDate)) {
            scheduler.scheduleNextDay(checkDate)
            return Result.success()
        }

        val token = sessionCoordinator.sessionToken()
            ?: return Result.success()

        // A thrown probe error and a null result are both turned into failure rather than retry.
        val probeResult = runCatching {
            probe.check(checkDate, token)
        }.getOrNull() ?: return Result.failure()
        val version = probeResult.version
        if (probeResult.code !in successCodes || version.isNullOrBlank()) {
            return Result.failure()
        }

        // Only a successful validation queues the next day's check.
        return cacheManager.validateVersion(checkDate, version).fold(
            onSuccess = {
                scheduler.scheduleNextDay(checkDate)
                Result.success()
            },
            onFailure = { Result.failure() },
        )
    }

    companion object {
        /**
         * The zone is fixed so that check days do not follow the device zone. With the 6-hour
         * shift, 05:30 local on day 10 maps to day 9, and 06:00 maps to day 10.
         */
        private val zone = ZoneId.of("Asia/Shanghai")
        private val successCodes = setOf(200, 204)

        // A check day starts at 06:00 local time, so earlier hours belong to the previous day.
        fun toCheckDate(instant: Instant): LocalDate =
            ZonedDateTime.ofInstant(instant, zone).minusHours(6).toLocalDate()

        /**
         * There is one unique work name per check date, so a date's pending check is not
         * duplicated.
         */
        fun keyFor(date: LocalDate): String = "suitable-airspace-tile-version-check-$date"
    }
}
