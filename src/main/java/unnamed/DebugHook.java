/*
 * Function bound to an execution scope. invoke passes its argument to ObjectChecks.check, then
 * hands a null event to onDebugEvent and returns Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DebugHook implements Function1 {

    public final ExecutionScope executionScope;

    public DebugHook(ExecutionScope executionScope) {
        this.executionScope = executionScope;
    }

    @Override
    public Object invoke(Object object) {
        ObjectChecks.check(object);
        onDebugEvent(null);
        return Unit.INSTANCE;
    }

    public final void onDebugEvent(md3 info) {
        throw null;
    }
}
