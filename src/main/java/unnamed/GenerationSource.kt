package unnamed

import kotlinx.coroutines.flow.Flow

/**
 * Cache generation of the suitable-airspace tiles; it moves on whenever the cached tiles are
 * invalidated, so the map reloads them.
 */
interface GenerationSource {
    fun observeUpdatedAt(): Flow<Long>
}
