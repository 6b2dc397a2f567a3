/*
 * Forwards account removal, with an auth token and a passcode, to SsfNetwork as a
 * continuation-passing call and returns whatever that call returns; the constructor throws at once
 * on a null network.
 */
package unnamed;

import com.welvefen.safesky.core.model.PassCode;
import com.welvefen.safesky.core.network.MsgResult;
import com.welvefen.safesky.core.network.SsfNetwork;

import kotlin.coroutines.Continuation;

public final class AccountRemover {
    public AccountRemover(SsfNetwork network) {
        network.getClass();
        this.network = network;
    }

    public final Object removeAccount(String authToken, PassCode passcode, Continuation<? super MsgResult<String>> continuation) {
        return network.removeAccount(authToken, passcode, continuation);
    }

    public final SsfNetwork network;
}
