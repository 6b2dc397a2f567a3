/*
 * Creates a DefaultDataStore from a producer and a scope with a fresh StoreState, folding all
 * given middlewares into one chained middleware that is the only entry of the list the store
 * receives.
 */
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ChainFactory {
    public static final ChainFactory INSTANCE = new ChainFactory();

    public final DataStore createChain(Storage producer, DefaultScopeFactory callerContext, List middlewares, CoroutineScope scope) {
        StoreState state = new StoreState();
        List mws = CollectionsKt.listOf(Middlewares.Companion.chain(middlewares));
        return new DefaultDataStore(producer, mws, state, scope);
    }
}
