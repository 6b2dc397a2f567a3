package unnamed

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

/**
 * Read view of the stored fly-zone map preferences. Both zone toggles are on until changed.
 */
class MapSettings(private val preferences: Preferences) {
    fun areaTypeName(): String? = preferences[AREA_TYPE]

    fun isNoFlyEnabled(): Boolean = preferences[NO_FLY_ENABLED] ?: true

    fun isFreeFlyEnabled(): Boolean = preferences[FREE_FLY_ENABLED] ?: true

    companion object {
        val AREA_TYPE = stringPreferencesKey("areaType")
        val NO_FLY_ENABLED = booleanPreferencesKey("noFlyEnabled")
        val FREE_FLY_ENABLED = booleanPreferencesKey("freeFlyEnabled")
    }
}
