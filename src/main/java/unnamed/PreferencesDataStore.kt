package unnamed

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The app's preferences DataStore (privacy consent, device id, weather and map settings).
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "ssf_preferences")

object DataStoreProvider {
    fun get(context: Context): DataStore<Preferences> = context.dataStore
}
