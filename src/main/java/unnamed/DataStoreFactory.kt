/*
 * Builds preferences DataStores from either a file-producing function or a ready Storage. create
 * wraps the caller's file function in a PreferencesStorage that checks the file extension, then
 * hands that storage to createWithStorage. createWithStorage builds the chain through
 * ChainFactory.createChain with the caller's scope factory, migrations and scope. Every result
 * comes back inside a DataStoreWrapper.
 */
package unnamed

import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.Storage
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope
import java.io.File
import kotlin.io.extension

object DataStoreFactory {
    /**
     * Creates a preferences DataStore that reads and writes the file returned by [produceFile].
     *
     * @param produceFile Function which returns the file of the DataStore; its extension
     * must be preferences_pb.
     */
    fun create(
        scopeFactory: DefaultScopeFactory?,
        migrations: List<DataMigration<Preferences>>,
        scope: CoroutineScope,
        produceFile: () -> File
    ): DataStore<Preferences> {
        return DataStoreWrapper(
            createWithStorage(
                PreferencesStorage(
                    StorageFileSystem.SYSTEM,
                    PreferencesFileSerializer,
                    produceFile = {
                        produceFile().let {
                            // The check runs inside the lambda, so it happens each time
                            // PreferencesStorage invokes it. For example,
                            // "settings.preferences_pb" passes, while "settings.pb" has extension
                            // "pb" and fails.
                            if (it.extension == "preferences_pb") {
                                // absoluteFile resolves a relative path against the working
                                // directory before PreferencesFile.create sees it.
                                PreferencesFile.create(it.absoluteFile)
                            } else {
                                // error throws IllegalStateException, and the message names the
                                // rejected file.
                                error("File extension for file: ${it} does not match required extension for Preferences file: preferences_pb")
                            }
                        }
                    }
                ),
                scopeFactory = scopeFactory,
                migrations = migrations,
                scope = scope
            )
        )
    }

    /**
     * Creates a preferences DataStore on top of the given [storage].
     */
    fun createWithStorage(
        storage: Storage<Preferences>,
        scopeFactory: DefaultScopeFactory?,
        migrations: List<DataMigration<Preferences>>,
        scope: CoroutineScope
    ): DataStore<Preferences> {
        // scopeFactory may be null and is passed through unchanged, as are the migrations and
        // scope.
        return DataStoreWrapper(
            ChainFactory.createChain(
                storage = storage,
                scopeFactory = scopeFactory,
                migrations = migrations,
                scope = scope
            )
        )
    }
}
