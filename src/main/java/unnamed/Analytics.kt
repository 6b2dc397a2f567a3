package unnamed

import android.util.Log

/** The app's usage events. */
object Analytics {
    fun logDeleteAccountSuccess() {
        Log.i("Analytics", "delete_account_success")
    }
}
