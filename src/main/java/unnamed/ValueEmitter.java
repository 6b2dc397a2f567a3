/*
 * Single-method contract: emit takes a value and a Kotlin Continuation and returns an Object.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface ValueEmitter {
    Object emit(Object value, Continuation continuation);
}
