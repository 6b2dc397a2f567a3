package unnamed

import android.content.Context

/**
 * Holds the Alipay app id the pay screen starts with; PayTask reads the rest from the order string.
 */
object AlipaySdk {
    @Volatile
    var appId: String? = null
        private set

    fun init(context: Context, appId: String) {
        this.appId = appId
    }
}
