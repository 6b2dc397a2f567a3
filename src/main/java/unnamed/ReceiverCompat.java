/*
 * Registers a broadcast receiver and passes a flags argument only where ApiLevels reports that
 * flags are supported.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class ReceiverCompat extends CompatBase {
    public static Intent registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        Intent intent;
        if (ApiLevels.supportsReceiverFlags()) {
            // Inside this branch the support check has already passed, so the flag passed here is
            // always 2.
            intent = context.registerReceiver(receiver, filter, ApiLevels.supportsReceiverFlags() ? 2 : 0);
        } else {
            intent = context.registerReceiver(receiver, filter);
        }
        return intent;
    }
}
