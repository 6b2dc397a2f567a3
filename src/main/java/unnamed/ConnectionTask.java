/*
 * Runnable that acts on a connection result for a service connection listener. It finds the
 * listener's client in the manager's client map by API key and stops if there is none. When the
 * result's g() is true it calls setConnected(true), then either connectIfReady or getRemoteService
 * with the client's scopes, where a SecurityException disconnects and reports a new
 * ConnectionResult(10). Otherwise the given result is passed to onConnectionFailed.
 */
package unnamed;

import android.util.Log;

public final class ConnectionTask implements Runnable {

    public final ServiceConnectionListener manager;

    public final ConnectionResult connectionResult;

    public ConnectionTask(ServiceConnectionListener manager, ConnectionResult connectionResult) {
        this.manager = manager;
        this.connectionResult = connectionResult;
    }

    @Override
    public final void run() {
        ServiceConnectionListener manager = this.manager;
        ApiClientHolder client = (ApiClientHolder) ApiManager.clientMap(manager.apiManager).get(ServiceConnectionListener.apiKey(manager));
        if (client == null) { return; }
        if (this.connectionResult.g()) {
            ServiceConnectionListener.setConnected(this.manager, true);
            if (ServiceConnectionListener.client(this.manager).requiresSignIn()) { ServiceConnectionListener.connectIfReady(this.manager); }
            else {
                try {
                    ServiceConnectionListener.client(manager).getRemoteService(null, ServiceConnectionListener.client(manager).getScopes());
                } catch (SecurityException e) {
                    Log.e("GoogleApiManager", "Failed to get service from broker. ", e);
                    ServiceConnectionListener.client(this.manager).disconnect("Failed to get service from broker.");
                    client.onConnectionFailed(new ConnectionResult(10), null);
                }
            }
        }
        else client.onConnectionFailed(this.connectionResult, null);

    }
}
