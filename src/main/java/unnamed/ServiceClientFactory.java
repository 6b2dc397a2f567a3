/*
 * Client factory whose buildClient first requires a non-null options object through ArgumentChecks
 * and then reads the current service version.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

public final class ServiceClientFactory extends ServiceApi.ClientFactory {
    @Override
    public final ServiceApi.Connection buildClient(Context context, Looper looper, ConnectionSettings settings, Object options, ConnectionListeners.ConnectedListener connectedListener, ConnectionListeners.FailedListener failedListener) {
        ArgumentChecks.checkNotNull(options);
        int version = ServiceVersions.CURRENT;
        throw null;
    }

}
