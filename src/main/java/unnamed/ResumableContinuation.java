/*
 * Extends a Kotlin continuation with resume, cancel and state-check operations, plus a helper that
 * applies default arguments for cancel.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public interface ResumableContinuation extends Continuation {
    Object tryResume(Object value, Object idempotent, Function3 onCancellation);

    void completeResume(Object token);

    boolean isActive();

    boolean isCompleted();

    void invokeOnCancellation(Function1 handler);

    Object tryResumeWithException(Throwable exception);

    boolean tryCancel(Throwable cause);

    void resumeInScope(AppCoroutineContext scope, Object value);

    void startCoroutine(Object receiver, Function3 block);

    abstract class CancellableHelper {
        /**
         * With no handler, bit 1 of mask drops the cause: mask 1 calls tryCancel(null), while mask
         * 0 passes th. A non-null handler is reported and yields false.
         */
        public static boolean cancelWithDefaults(ResumableContinuation continuation, Throwable th, int mask, Object handler) {
            if (handler == null) {
                return continuation.tryCancel((mask & 1) != 0 ? null : th);
            }
            ErrorReporter.report("Super calls with default arguments not supported in this target, function: cancel");
            return false;
        }
    }

}
