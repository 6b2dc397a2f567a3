/*
 * Appends to a Graph a provider that pairs a LocalKey with a state built from the given function
 * by StateFactory.derived. Each getValue call reads that state's current value. An inspector
 * function object is created only when DebugMode is enabled; otherwise the provider gets
 * DebugMode.noInfo().
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public abstract class ValueProviders {
    public static final Graph rememberValue(Graph graph, LocalKey key, Function0 value) {
        Function1 inspectorInfo;
        if (DebugMode.isEnabled()) {
            inspectorInfo = new Function1() {
                public final void describe(DebugInfo info) {
                    throw null;
                }

                @Override
                public Object invoke(Object o) {
                    NullChecks.check(o);
                    describe(null);
                    return Unit.INSTANCE;
                }
            };
        } else {
            inspectorInfo = DebugMode.noInfo();
        }

        // Declared locally so instances come only from this method; the key and the state are both
        // fixed at construction.
        final class KeyedValue extends DebugInfoHolder implements KeyedProvider {
            public final LocalKey key;
            public final FontState state;

            public KeyedValue(LocalKey key, Function0 value, Function1 inspectorInfo) {
                super(inspectorInfo);
                this.key = key;
                this.state = StateFactory.derived(value);
            }

            @Override
            public LocalKey getKey() {
                return this.key;
            }

            @Override
            public Object getValue() {
                return this.state.getValue();
            }
        }

        // The new provider is created once per call and passed to graph.then, whose result is
        // returned.
        return graph.then(new KeyedValue(key, value, inspectorInfo));
    }
}
