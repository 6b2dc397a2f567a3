package unnamed

import android.util.Log

/**
 * The app's debug log.
 */
object AppLog {
    private const val TAG = "SafeSky"

    fun log(message: String) {
        Log.d(TAG, message)
    }
}
