/*
 * A stateless Continuation: its context is the empty coroutine context, and resumeWith discards
 * any result or failure passed to it.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public final class EmptyContinuation implements Continuation {
    public static final CoroutineContext emptyContext = EmptyCoroutineContext.INSTANCE;
    /**
     * One shared instance serves every caller, since there is no per-instance state to keep apart.
     */
    public static final EmptyContinuation INSTANCE = new EmptyContinuation();

    @Override // kotlin.coroutines.Continuation
    public CoroutineContext getContext() {
        return emptyContext;
    }

    @Override // kotlin.coroutines.Continuation
    public void resumeWith(Object result) {
    }
}
