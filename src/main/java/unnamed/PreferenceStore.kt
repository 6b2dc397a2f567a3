/*
 * Implements PreferenceRepository on a preferences DataStore. observeSettings maps every emitted
 * snapshot to MapSettings, and each save edits one key atomically, after which the flow emits
 * again.
 */
package unnamed

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class PreferenceStore(private val dataStore: DataStore<Preferences>) : PreferenceRepository {
    override fun observeSettings(): Flow<MapSettings> = dataStore.data.map { MapSettings(it) }

    override suspend fun saveAreaType(name: String) {
        dataStore.edit { it[MapSettings.AREA_TYPE] = name }
    }

    override suspend fun saveNoFlyEnabled(enabled: Boolean) {
        dataStore.edit { it[MapSettings.NO_FLY_ENABLED] = enabled }
    }

    override suspend fun saveFreeFlyEnabled(enabled: Boolean) {
        dataStore.edit { it[MapSettings.FREE_FLY_ENABLED] = enabled }
    }
}
