package unnamed

import android.app.Application
import androidx.lifecycle.ViewModel

/** The settings menu: logs the user out. */
class SettingsViewModel(
    private val repository: AppSessionRepository,
    private val appContext: Application
) : ViewModel() {
    fun logout() {
        repository.logout()
    }
}
