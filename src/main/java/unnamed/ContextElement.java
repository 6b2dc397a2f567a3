/*
 * Coroutine context element type whose shared singleton key lets code look up an implementation
 * inside a coroutine context.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public interface ContextElement extends CoroutineContext.Element {

    public static final ElementKey key = ElementKey.INSTANCE;

    final class ElementKey implements CoroutineContext.Key<ContextElement> {
        public static final ElementKey INSTANCE = new ElementKey();
    }
}
