/*
 * Airspace cache contract: an observable generation, an enabled check, and a suspending clear that
 * returns a Result.
 */
package unnamed

import kotlinx.coroutines.flow.StateFlow

interface AirspaceCacheController {
    val generationFlow: StateFlow<Long>

    fun isEnabled(): Boolean

    suspend fun clear(): Result<Unit>
}
