/*
 * Mirrors the stored agreement flag into a StateFlow. init launches one collector on an IO scope
 * that lives as long as the repository. setAccepted writes through DataStore, so once init has run
 * the collector publishes the new value.
 */
package unnamed

import android.app.Application
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The user agreement choice, stored under [PreferenceKeys.HasAcceptedAgreement] in the app's
 * preferences. [init] starts following the stored value; null until it is read.
 */
class ConsentRepository(
    private val application: Application,
    private val appSessionRepository: AppSessionRepository,
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Null means not yet read. After the first read a missing key becomes false, since only a
     * stored true maps to true.
     */
    private val accepted = MutableStateFlow<Boolean?>(null)
    val hasAcceptedAgreement: StateFlow<Boolean?> = accepted.asStateFlow()

    private var started = false

    @Synchronized
    fun init() {
        // The flag, under @Synchronized, makes repeated init calls start a single collector.
        if (started) return
        started = true
        scope.launch {
            application.dataStore.data
                .map { it[PreferenceKeys.HasAcceptedAgreement] == true }
                .collect { accepted.value = it }
        }
    }

    suspend fun setAccepted(value: Boolean) {
        application.dataStore.edit { it[PreferenceKeys.HasAcceptedAgreement] = value }
    }
}
