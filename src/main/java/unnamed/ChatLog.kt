package unnamed

import android.util.Log

/** Logs the questions sent to the chat bot. */
object ChatLog {
    private const val TAG = "ChatBot"

    fun log(msg: String) {
        Log.d(TAG, "question: $msg")
    }
}
