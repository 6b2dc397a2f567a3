/*
 * Finishes a PlayerSession's binder connection attempt either way. On success it checks the remote
 * interface descriptor against the session's expected one and builds the service interface. Only
 * when a replaceState call succeeds does it clear the last failure and call the connected
 * listener; any failed step returns false. On failure it passes the status to the failed listener,
 * if set, and then to the session.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

public final class BinderServiceHandler extends ActionHandler {
    public final PlayerSession service;
    public final IBinder binder;

    public BinderServiceHandler(PlayerSession playerSession, int i, IBinder iBinder, Bundle bundle) {
        super(playerSession, i, bundle);
        this.service = playerSession;
        this.binder = iBinder;
    }

    @Override 
    public final void handleFailure(ConnectionStatus status) {
        // The optional failed listener is called before the session's own handler.
        if (PlayerSession.getFailedListener(this.service) != null) {
            PlayerSession.getFailedListener(this.service).onConnectionFailed(status);
        }
        this.service.onConnectionFailed(status);
    }

    @Override 
    public final boolean handleSuccess() {
        String str;
        try {
            IBinder binder = this.binder;
            Checks.checkNotNull(binder);
            str = binder.getInterfaceDescriptor();
        } catch (RemoteException unused) {
            Log.w("GmsClient", "service probably died");
            return false;
        }
        if (!this.service.getServiceDescriptor().equals(str)) {
            Log.w("GmsClient", "service descriptor mismatch: " + this.service.getServiceDescriptor() + " vs. " + str);
            return false;
        }
        IInterface serviceInterface = this.service.createServiceInterface(this.binder);
        // A null interface gives false, and the second replaceState is tried only when the first
        // returns false.
        if (serviceInterface != null && (PlayerSession.replaceState(this.service, 2, 4, serviceInterface) || PlayerSession.replaceState(this.service, 3, 4, serviceInterface))) {
            PlayerSession.setLastFailure(this.service, null);
            Bundle connectionHint = this.service.getConnectionHint();
            // Both branches return true, because the connected listener is optional.
            if (PlayerSession.getConnectedListener(this.service) != null) {
                PlayerSession.getConnectedListener(this.service).onConnected(connectionHint);
                return true;
            }
            return true;
        }
        return false;
    }
}
