package unnamed

import android.content.Context
import com.welvefen.safesky.core.database.SsfDatabase

/**
 * Opens what the first screens read, off the main thread, so they do not pay for it.
 */
object StartupWarmup {
    fun warmUp(context: Context) {
        SsfDatabase.getDatabase(context)
    }
}
