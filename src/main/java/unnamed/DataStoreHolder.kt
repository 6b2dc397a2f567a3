package unnamed

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The app's preferences DataStore.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")
