/*
 * Finishes a coroutine by resuming the caller's continuation with its final state, which
 * recoverResult first turns into a Result. It reports that continuation as its caller frame and
 * adds no stack trace element of its own.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

internal open class ResumableCoroutine(context: CoroutineContext, val continuation: Continuation<Any?>) : CoroutineBase(context, true, true), CoroutineStackFrame {

    final override val callerFrame: CoroutineStackFrame?
        get() = continuation as? CoroutineStackFrame

    final override fun getStackTraceElement(): StackTraceElement? = null

    final override val isScopedCoroutine: Boolean
        get() = true

    override fun afterResume(state: Any?) {
        continuation.resumeWith(state.recoverResult(continuation))
    }

    override fun resumeCancellable(state: Any?) {
        // intercepted() routes the resumption through the continuation's interceptor rather than
        // resuming in place.
        continuation.intercepted().resumeCancellableWith(state.recoverResult(continuation))
    }
}
