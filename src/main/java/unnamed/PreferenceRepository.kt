package unnamed

import kotlinx.coroutines.flow.Flow

/**
 * Fly-zone map preferences: the base map style and the no-fly / free-fly zone toggles.
 */
interface PreferenceRepository {
    fun observeSettings(): Flow<MapSettings>

    suspend fun saveAreaType(name: String)

    suspend fun saveNoFlyEnabled(enabled: Boolean)

    suspend fun saveFreeFlyEnabled(enabled: Boolean)
}
