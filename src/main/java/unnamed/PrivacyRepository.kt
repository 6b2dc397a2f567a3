/*
 * Mirrors the stored privacy consent in a StateFlow. After start, a coroutine on the IO dispatcher
 * follows the DataStore and copies each value into consent. setConsent only writes the key, and
 * the new value comes back through that same flow.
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
 * The privacy consent, stored under [PreferenceKeys.privacyConsent] in the app's preferences.
 * [start] starts following the stored value; null until it is read.
 */
class PrivacyRepository(
    private val application: Application,
    private val appSessionRepository: AppSessionRepository,
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Null means the value has not been read yet; once read, a missing key gives false, never
     * null.
     */
    private val consent = MutableStateFlow<Boolean?>(null)
    val privacyConsent: StateFlow<Boolean?> = consent.asStateFlow()

    private var started = false

    @Synchronized
    fun start() {
        // The flag together with @Synchronized makes repeated or concurrent calls launch only one
        // collector.
        if (started) return
        started = true
        scope.launch {
            application.dataStore.data
                .map { it[PreferenceKeys.privacyConsent] == true }
                .collect { consent.value = it }
        }
    }

    suspend fun setConsent(value: Boolean) {
        application.dataStore.edit { it[PreferenceKeys.privacyConsent] = value }
    }
}
