package unnamed

import android.app.Application
import androidx.lifecycle.ViewModel

/** The language screen's view model; the choice is kept on the screen only. */
class LanguageViewModel(
    private val repository: AppSessionRepository,
    private val appContext: Application
) : ViewModel()
