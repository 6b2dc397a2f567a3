/*
 * Passes each boolean, whether it arrives through emit or through invoke as a Kotlin function, to
 * the current listener. When no listener is set, the value is dropped.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class Emitter implements Function1<Boolean,Unit> {
    public Listener listener;

    public void emit(boolean value) {
        // Reading the field once means the null check and the call use the same listener.
        Listener l = listener;
        if (l != null) l.onEvent(value);
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Unit invoke(Boolean aBoolean) {
        emit(aBoolean);
        return Unit.INSTANCE;
    }
}
