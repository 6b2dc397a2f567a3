/*
 * Forwards named events with key-value parameters to Umeng and drops every event sent before init
 * stores a context.
 */
package unnamed

import android.content.Context
import com.umeng.analytics.MobclickAgent

/**
 * Sends analytics events through Umeng once [init] has given it the application.
 */
object Analytics {
    @Volatile
    private var appContext: Context? = null

    fun init(context: Context) {
        // The application context is kept so that an activity passed here is not held. The given
        // context is used only if that is null.
        appContext = context.applicationContext ?: context
    }

    fun logEvent(name: String, params: List<EventParam>) {
        val context = appContext ?: return
        // A repeated key keeps its last value.
        MobclickAgent.onEventObject(context, name, params.associate { it.key to it.value as Any })
    }

    @JvmOverloads
    fun logEventDefaults(name: String, params: List<EventParam> = emptyList()) {
        logEvent(name, params)
    }

    fun logDeleteAccountSuccess() = logEventDefaults("delete_account_success")

    fun onInitStart() = logEventDefaults("sdk_init_start")

    fun onUmengReady() = logEventDefaults("umeng_ready")

    fun onConsentMissing() = logEventDefaults("privacy_consent_missing")
}
