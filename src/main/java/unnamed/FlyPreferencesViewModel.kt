package unnamed

import androidx.lifecycle.ViewModel

/** The fly-preferences screen's view model; the choices are kept on the screen only. */
class FlyPreferencesViewModel(private val repository: AppSessionRepository) : ViewModel()
