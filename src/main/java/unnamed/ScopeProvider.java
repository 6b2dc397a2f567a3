/*
 * Extends AsyncScope with suspend-style launch and handle calls, which take two- and
 * three-argument functions, and exposes a ScopeDispatcher.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public interface ScopeProvider extends AsyncScope {
    Object launch(
        Function2 func,
        Continuation continuation
    );

    Object handle(
        Function3 func,
        Continuation continuation
    );

    ScopeDispatcher getDispatcher();
}
