package unnamed;

import android.content.Context;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

/**
 * Provides the app's preferences DataStore (Context.dataStore) to the graph.
 */
public final class DataStoreModule_ProvideDataStoreFactory {
  private DataStoreModule_ProvideDataStoreFactory() {}

  public static DataStore<Preferences> provideDataStore(Context context) {
    return PreferenceKeysKt.getDataStore(context);
  }
}
