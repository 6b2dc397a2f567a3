package unnamed

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import kotlinx.coroutines.flow.first

/**
 * When each weather request (by cache key) was last sent to the server. The times are kept in the
 * preferences store, so a restart does not refetch data fetched within the hour.
 */
class WeatherCache(private val dataStore: DataStore<Preferences>) {
    private val fetchedAt = mutableMapOf<String, Long>()

    private fun keyOf(cacheKey: String) = longPreferencesKey("weather_fetched_$cacheKey")

    suspend fun load() {
        val prefs = dataStore.data.first()
        synchronized(fetchedAt) {
            prefs.asMap().forEach { (key, value) ->
                if (key.name.startsWith("weather_fetched_") && value is Long) {
                    fetchedAt.putIfAbsent(key.name.removePrefix("weather_fetched_"), value)
                }
            }
        }
    }

    fun shouldRefresh(cacheKey: String, now: Long): Boolean {
        val last = synchronized(fetchedAt) { fetchedAt[cacheKey] } ?: return true
        return now - last >= REFRESH_INTERVAL_MS
    }

    fun decide(cacheKey: String, now: Long): RefreshPolicy.RefreshDecision {
        val last = synchronized(fetchedAt) { fetchedAt[cacheKey] } ?: return RefreshPolicy.RefreshDecision.Refresh
        return when {
            now - last >= REFRESH_INTERVAL_MS -> RefreshPolicy.RefreshDecision.Refresh
            now - last < COOL_DOWN_MS -> RefreshPolicy.RefreshDecision.CoolingDown
            else -> RefreshPolicy.RefreshDecision.Fresh
        }
    }

    suspend fun store(cacheKey: String, now: Long) {
        synchronized(fetchedAt) { fetchedAt[cacheKey] = now }
        dataStore.edit { it[keyOf(cacheKey)] = now }
    }

    /** True when the key is due for a new server fetch. */
    suspend fun fetch(cacheKey: String, now: Long): Boolean {
        load()
        return shouldRefresh(cacheKey, now)
    }

    companion object {
        const val REFRESH_INTERVAL_MS = 3_600_000L
        const val COOL_DOWN_MS = 60_000L
    }
}
