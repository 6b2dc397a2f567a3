package unnamed

import com.umeng.analytics.MobclickAgent

/** Reports a sign-in to Umeng analytics: the account and the provider that signed it in. */
object LoginRecorder {
    fun record(userId: String, provider: String) {
        MobclickAgent.onProfileSignIn(provider, userId)
    }
}
