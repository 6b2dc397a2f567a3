package unnamed

import android.util.Log

/**
 * Reports broken arguments and state: report and fail throw IllegalArgumentException, log only
 * writes the message to the error log.
 */
object ErrorLogger {
    private const val TAG = "ErrorLogger"

    @JvmStatic
    fun report(message: String): Nothing = throw IllegalArgumentException(message)

    @JvmStatic
    fun fail(message: String): Nothing = throw IllegalArgumentException(message)

    @JvmStatic
    fun log(message: String) {
        Log.e(TAG, message)
    }
}
