/*
 * Creates partial wake locks that carry a fixed tag prefix and records each lock with its tag in a
 * shared registry map keyed by the lock.
 */
package unnamed;

import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLockFactory {
    public static final String TAG;

    static {
        String tagWithPrefix = LogTags.tagWithPrefix("WakeLocks");
        tagWithPrefix.getClass();
        TAG = tagWithPrefix;
    }

    /**
     * Uses the application context for the power service, and the tag is "WorkManager: " plus the
     * name. The getClass calls throw on a null argument, a missing service or a null lock.
     */
    public static final PowerManager.WakeLock newWakeLock(Context context, String wakeLockName) {
        context.getClass();
        wakeLockName.getClass();
        Object systemService = context
                .getApplicationContext()
                .getSystemService(Context.POWER_SERVICE);
        systemService.getClass();
        PowerManager powerManager = (PowerManager) systemService;
        StringBuilder sb = new StringBuilder();
        sb.append("WorkManager: ");
        sb.append(wakeLockName);
        String wakeLockTag = sb.toString();
        PowerManager.WakeLock currentLock
                = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag);
        WakeLockRegistry lockRegistry = WakeLockRegistry.INSTANCE;
        synchronized (lockRegistry) {
            lockRegistry.getWakeLockMap().put(currentLock, wakeLockTag);
        }
        currentLock.getClass();
        return currentLock;
    }
}
