/*
 * Unregisters a stored PendingIntent on a location service once a client and a result source are
 * supplied.
 */
package unnamed;

import android.app.PendingIntent;

public final class PendingIntentConsumer implements RemoteInvocation {
    public final PendingIntent pendingIntent;

    public PendingIntentConsumer(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    @Override
    public final void accept(Object clientObject, Object resultObject) {
        ResultSource resultSource = (ResultSource) resultObject;
        ServiceClient client = (LocationClient) clientObject;
        ApiRegistry.ClientKey clientKey = LocationApis.CLIENT_KEY;
        // The result source is wrapped first in a ResultForwarder and then in a StatusCallback, so
        // the unregister call receives a callback built on the caller's result source.
        ResultForwarder forwarder = new ResultForwarder(resultSource);
        Checks.checkNotNull(forwarder, "ResultHolder not provided.");
        StatusCallback callback = new StatusCallback(forwarder);
        ((LocationService) client.getService()).unregister(this.pendingIntent, callback);
    }
}
