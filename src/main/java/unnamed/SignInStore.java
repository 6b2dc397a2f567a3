/*
 * Process-wide store that reads a saved sign-in account from shared preferences. getInstance
 * lazily creates a single instance under a static lock. getDefaultSignInAccount first reads the
 * default account id. It then reads that account's stored JSON under a key made by joining a
 * prefix and the id with a colon. Each preference read is guarded by the instance lock.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class SignInStore {

    public static SignInStore sInstance;

    public static final Lock sLock = new ReentrantLock();

    public final Lock lock = new ReentrantLock();

    public final SharedPreferences prefs;

    public SignInStore(Context context) {
        prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    public static SignInStore getInstance(Context context) {
        Preconditions.checkNotNull(context);
        sLock.lock();
        try {
            if (sInstance == null) {
                // The instance is bound to the application context, so later calls ignore their
                // own context argument.
                sInstance = new SignInStore(context.getApplicationContext());
            }
            return sInstance;
        } finally {
            sLock.unlock();
        }
    }

    public static final String joinKey(String prefix, String suffix) {
        return prefix + ":" + suffix;
    }

    public GoogleSignInAccount getDefaultSignInAccount() {
        GoogleSignInAccount account = null;
        String accountId = readString("defaultGoogleSignInAccount");
        // The result stays null when no default id is stored, when the id is empty, when the
        // account entry is missing, or when the stored JSON raises JSONException.
        if (!TextUtils.isEmpty(accountId)) {
            String accountJson = readString(joinKey("googleSignInAccount", accountId));
            if (accountJson != null) {
                try {
                    account = GoogleSignInAccount.n(accountJson);
                } catch (JSONException ignored) {
                }
            }
        }
        return account;
    }

    public final String readString(String key) {
        this.lock.lock();
        try {
            return this.prefs.getString(key, null);
        } finally {
            this.lock.unlock();
        }
    }
}
