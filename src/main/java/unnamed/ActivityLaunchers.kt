package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent

fun startLoginActivity(context: Context) {
    context.startActivity(
        Intent().setClassName(context, "com.welvefen.safesky.feature.login.LoginActivity")
    )
}

fun startAccountActivity(activity: Activity) {
    activity.startActivity(
        Intent().setClassName(activity, "com.welvefen.safesky.feature.me.account.AccountSecurityActivity")
    )
}
