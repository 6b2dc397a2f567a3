/*
 * Wraps a throwable with a once-only handled flag. The volatile int is read and flipped through a
 * shared atomic field updater, so markHandled returns true only for the first caller that switches
 * it from 0 to 1, even across threads.
 */
package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

public open class HandledException(@JvmField public val cause: Throwable, handled: Boolean = false) {
    @Volatile
    private var `_handled$volatile` = if (handled) 1 else 0

    public val isHandled: Boolean get() = updater().get(this) != 0

    public fun markHandled(): Boolean = updater().compareAndSet(this, 0, 1)

    override fun toString(): String = "$classSimpleName[$cause]"

    public companion object {
        @JvmField
        public val handledUpdater: AtomicIntegerFieldUpdater<HandledException> =
            AtomicIntegerFieldUpdater.newUpdater(HandledException::class.java, "_handled\$volatile")

        @JvmStatic
        public fun updater(): AtomicIntegerFieldUpdater<HandledException> = handledUpdater
    }
}
