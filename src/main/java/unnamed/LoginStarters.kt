package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.welvefen.safesky.feature.login.LoginActivity
import com.welvefen.safesky.feature.me.account.AccountSecurityActivity

/** Opens the login screen. */
fun startLoginActivity(context: Context) {
    val intent = Intent(context, LoginActivity::class.java)
    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}

/** Opens the account security screen of a logged-in user. */
fun startAccountActivity(activity: Activity) {
    activity.startActivity(Intent(activity, AccountSecurityActivity::class.java))
}
