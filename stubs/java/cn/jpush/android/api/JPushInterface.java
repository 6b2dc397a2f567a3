// Stand-in for the JPush SDK (not served here): only the members this app calls. init records the
// application context; no push channel exists here, so no message ever arrives.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public final class JPushInterface {
    private static volatile boolean debugMode;
    private static volatile Context appContext;

    private JPushInterface() {}

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (debugMode) {
            Log.d("JPushInterface", "init for " + appContext.getPackageName());
        }
    }
}
