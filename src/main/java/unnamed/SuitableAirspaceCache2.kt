/*
 * Guards a disk tile cache with a version check, a generation counter and a write circuit breaker.
 * read and writeIfCurrent take a generation value and act only while it still equals the current
 * counter, so each invalidation turns away requests that carry an older value. validateVersion
 * compares an incoming version with the one loaded lazily from versionProvider, and on a change it
 * persists the new version and clears the disk cache. Writes pass through a Closed/Open/HalfOpen
 * breaker that stops writing for 30 minutes after a failed write. Version, business day, circuit
 * and generation changes are handled under one non-reentrant mutex, so loadVersion is always
 * called before taking it.
 */
package unnamed

import android.os.SystemClock
import java.time.LocalDate
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SuitableAirspaceCache2(
    private val diskCache: SuitableAirspaceCache,
    private val versionProvider: VersionProvider,
    appContext: CoroutineDispatcher,
    private val clock: () -> Long,
) : AirspaceCacheController, GenerationSource {
    /**
     * Closed allows writes, Open blocks them until retryAtElapsedMs, and HalfOpen marks a single
     * probe write in flight.
     */
    private sealed interface CircuitState {
        data object Closed : CircuitState
        data object HalfOpen : CircuitState
        data class Open(val retryAtElapsedMs: Long) : CircuitState
    }

    /**
     * Uses elapsedRealtime, a monotonic millisecond clock that wall-clock changes do not move, so
     * the retry deadlines stay comparable.
     */
    constructor(
        diskCache: SuitableAirspaceCache,
        versionProvider: VersionProvider,
        appContext: CoroutineDispatcher,
    ) : this(diskCache, versionProvider, appContext, SystemClock::elapsedRealtime)

    /**
     * Read once at construction, so a later change in disk availability does not re-enable or
     * disable this wrapper.
     */
    private val enabled = diskCache.isAvailable
    private val scope = CoroutineScope(SupervisorJob() + appContext)
    private val mutex = Mutex()
    /**
     * Starts at 0 and only increases, by 1 per invalidate; the public flows expose this same
     * counter.
     */
    private val generation = MutableStateFlow(0L)
    /**
     * Volatile so that the lock-free early return in loadVersion sees a load completed by another
     * coroutine.
     */
    @Volatile private var loaded = false
    /**
     * Stays true if invalidate throws after a version change, so the next validation with the same
     * version retries the clear.
     */
    private var clearPending = false
    private val version = MutableStateFlow<String?>(null)
    /**
     * Business day of the last successful validation or of the stored version; isValidFor compares
     * dates against it.
     */
    private var validBusinessDay: LocalDate? = null

    override val generationFlow: StateFlow<Long> = generation.asStateFlow()
    override fun observeUpdatedAt(): StateFlow<Long> = generationFlow
    /**
     * Read and replaced only inside write and handleWriteFailure, which run under the mutex held
     * by writeIfCurrent.
     */
    private var circuit: CircuitState = CircuitState.Closed

    init {
        // Load the stored version up front; drop any cached data when caching is disabled.
        scope.launch {
            loadVersion()
            if (!isEnabled()) {
                clear()
            }
        }
    }

    override fun isEnabled(): Boolean = enabled

    /**
     * Returns a failed Result for a blank version, a persist failure or a failed clear; when
     * caching is disabled it succeeds without touching the provider.
     */
    suspend fun validateVersion(
        businessDay: LocalDate,
        newVersion: String
    ): Result<Unit> = runCatching {
        require(newVersion.isNotBlank()) { "X-Tile-Version must not be blank" }
        if (!isEnabled()) return@runCatching
        loadVersion()
        mutex.withLock {
            val changed = version.value != newVersion
            if (changed) {
                version.value = newVersion
                clearPending = true
                Log2.info(
                    "SuitableAirspaceCache",
                    "CACHE_VERSION_CHANGED businessDay=$businessDay"
                )
                // The save failure is captured, not thrown, so the cache is still invalidated for
                // the new version before the error surfaces; in that case recordValidation and
                // validBusinessDay are skipped.
                val persistFailure = runCatching { versionProvider.saveVersion(newVersion) }.exceptionOrNull()
                invalidate("version_changed")
                // Reached only if invalidate did not throw; otherwise clearPending stays true for
                // the pending_version_clear branch.
                clearPending = false
                persistFailure?.let { throw it }
            } else if (clearPending) {
                invalidate("pending_version_clear")
                clearPending = false
            }
            versionProvider.recordValidation(businessDay, newVersion)
            validBusinessDay = businessDay
            Log2.info(
                "SuitableAirspaceCache",
                "CACHE_VERSION_VALIDATED businessDay=$businessDay changed=$changed"
            )
        }
    }

    private suspend fun loadVersion() {
        // Lock-free fast path once loaded; the check is repeated under the lock so concurrent
        // first callers fetch only once.
        if (loaded) return
        mutex.withLock {
            if (!loaded) {
                val businessDayVersion = versionProvider.fetchBusinessDayVersion()
                version.value = businessDayVersion.version
                validBusinessDay = businessDayVersion.businessDay
                loaded = true
            }
        }
    }

    private suspend fun invalidate(reason: String) {
        // Bumped before the disk clear, so stale requests are rejected even if clearCache then
        // throws.
        generation.value += 1
        Log2.info(
            "SuitableAirspaceCache",
            "CACHE_INVALIDATE reason=$reason generation=${generation.value}"
        )
        diskCache.clearCache().getOrThrow()
    }

    private suspend fun handleWriteFailure(key: String, failure: Exception) {
        // 30 minutes in ms: with clock() at 10,000 the circuit reopens for writes at 1,810,000.
        val retryAt = clock() + 30 * 60 * 1000L
        circuit = CircuitState.Open(retryAt)
        val cleanupFailure = diskCache.clearCache().exceptionOrNull()
        Log2.error(
            "SuitableAirspaceCache",
            "CACHE_WRITE_CIRCUIT_OPEN key=$key retryAt=$retryAt cacheClearSucceeded=${cleanupFailure == null}",
            failure
        )
        if (cleanupFailure != null) {
            Log2.error(
                "SuitableAirspaceCache",
                "缓存写入熔断后清理专属缓存失败",
                cleanupFailure
            )
        }
    }

    /**
     * Returns null when disabled, when the generation is stale or when no version is known;
     * otherwise returns the tile stored under the current version.
     */
    suspend fun read(key: String, requestGeneration: Long): CacheEntry? {
        if (!isEnabled()) {
            Log2.info("SuitableAirspaceCache", "CACHE_READ_BYPASS key=$key reason=disabled")
            return null
        }
        loadVersion()
        return mutex.withLock {
            if (requestGeneration != generation.value) {
                Log2.info(
                    "SuitableAirspaceCache",
                    "CACHE_READ_BYPASS key=$key reason=stale_generation request=$requestGeneration current=${generation.value}"
                )
                null
            } else {
                val currentVersion = version.value
                if (currentVersion == null) {
                    Log2.info(
                        "SuitableAirspaceCache",
                        "CACHE_READ_BYPASS key=$key reason=no_confirmed_version"
                    )
                    null
                } else {
                    // The takeIf discards the tile unless the generation and version are unchanged
                    // after the read.
                    diskCache.readTile(key, currentVersion)
                        ?.takeIf { requestGeneration == generation.value && version.value == currentVersion }
                }
            }
        }
    }

    suspend fun isValidFor(date: LocalDate): Boolean {
        // With caching disabled every date counts as valid, because there is no cached data to go
        // stale.
        if (!isEnabled()) return true
        loadVersion()
        return mutex.withLock { validBusinessDay == date }
    }

    /**
     * Expects the caller to hold the mutex, since it reads and replaces circuit without locking.
     */
    private suspend fun write(key: String, entry: CacheEntry) {
        when (val state = circuit) {
            CircuitState.Closed -> Unit
            CircuitState.HalfOpen -> {
                Log2.info(
                    "SuitableAirspaceCache",
                    "CACHE_WRITE_SKIP key=$key reason=half_open_probe_in_progress"
                )
                return
            }
            is CircuitState.Open -> {
                // While Open and before the deadline, writes are skipped; the first write at or
                // after it becomes the probe and moves the circuit to HalfOpen.
                if (clock() < state.retryAtElapsedMs) {
                    Log2.info(
                        "SuitableAirspaceCache",
                        "CACHE_WRITE_SKIP key=$key reason=circuit_open retryAt=${state.retryAtElapsedMs}"
                    )
                    return
                }
                circuit = CircuitState.HalfOpen
                Log2.info("SuitableAirspaceCache", "CACHE_WRITE_PROBE key=$key")
            }
        }

        val result = try {
            diskCache.writeTile(key, entry)
        } finally {
            // A probe that reached no verdict (unavailable or cancelled) leaves the next write to probe again.
            if (circuit == CircuitState.HalfOpen) circuit = CircuitState.Open(clock())
        }
        // On success the finally block has already set the circuit to Open(clock()), so the closed
        // log fires after every probe as well as after an Open that was not probed.
        when (result) {
            WriteResult.WriteSuccess -> {
                if (circuit != CircuitState.Closed) {
                    Log2.info("SuitableAirspaceCache", "CACHE_WRITE_CIRCUIT_CLOSED key=$key")
                }
                circuit = CircuitState.Closed
            }
            WriteResult.Unavailable ->
                Log2.info("SuitableAirspaceCache", "CACHE_WRITE_SKIP key=$key reason=cache_unavailable")
            is WriteResult.Failed -> handleWriteFailure(key, result.exception)
        }
    }

    /**
     * Stores the entry only if the generation still matches and the entry's version equals the
     * confirmed version; a null current version never matches.
     */
    suspend fun writeIfCurrent(key: String, requestGeneration: Long, entry: CacheEntry) {
        if (!isEnabled()) {
            Log2.info("SuitableAirspaceCache", "CACHE_WRITE_SKIP key=$key reason=disabled")
            return
        }
        loadVersion()
        mutex.withLock {
            val currentVersion = version.value
            if (requestGeneration != generation.value || currentVersion != entry.version) {
                Log2.info(
                    "SuitableAirspaceCache",
                    "CACHE_WRITE_SKIP key=$key reason=stale_request requestGeneration=$requestGeneration currentGeneration=${generation.value} versionMatches=${currentVersion == entry.version}"
                )
            } else {
                write(key, entry)
            }
        }
    }

    /**
     * Bumps the generation and clears disk under the lock; a clearCache failure is returned as a
     * failed Result.
     */
    override suspend fun clear(): Result<Unit> = runCatching {
        loadVersion()
        mutex.withLock {
            invalidate("explicit_clear")
        }
    }
}
