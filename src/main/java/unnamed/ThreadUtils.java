/*
 * Thread helpers for Android code: a lazily started pool that runs queued tasks one at a time on
 * named threads at a set process priority, an Executor that posts to a Handler, a helper that runs
 * a Callable on any Executor and posts its result through a Handler, and a bounded wait on a
 * submitted task.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class ThreadUtils {
    public static ThreadPoolExecutor createThreadPool(
            final String name,
            final int priority,
            final int keepAliveMillis) {
        final NamedThreadFactory f = new NamedThreadFactory(name, priority);
        final LinkedBlockingDeque<Runnable> q = new LinkedBlockingDeque<>();
        // Core 0, max 1, unbounded queue: the first task starts a worker and later ones queue
        // behind it, so tasks run one at a time in submission order.
        final ThreadPoolExecutor pool = new ThreadPoolExecutor(0, 1,
                keepAliveMillis, TimeUnit.MILLISECONDS, q,
                f);
        // The idle worker exits after keepAliveMillis; this call throws IllegalArgumentException
        // unless keepAliveMillis is positive.
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    /**
     * T is inferred as RuntimeException at the call site and the cast is unchecked, so any
     * Throwable, checked or not, propagates unchanged; the caller's throw only satisfies Java's
     * flow rules.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static Executor handlerExecutor(final Handler handler) {
        return new HandlerExecutor(handler);
    }

    public static void executeWithCallback(
            final Executor executor,
            final Callable async,
            final ResultCallback callback) {
        // The handler is taken on the calling thread before the task is queued, and the callback
        // later runs wherever that handler posts.
        final Handler handler = HandlerProvider.get();
        executor.execute(new CallbackTask(handler, async, callback));
    }

    public static Object invokeWithTimeout(
            final ExecutorService executor,
            final Callable task,
            final int timeout) {
        try {
            final Future f = executor.submit(task);
            final long timeoutMillis = timeout;
            try {
                // Waits up to timeout milliseconds; a task that throws is logged and yields null,
                // so null can also be a real result.
                return f.get(timeoutMillis, TimeUnit.MILLISECONDS);
            } catch (final ExecutionException ex) {
                ExceptionLogger.log(ex);
                return null;
            } catch (final InterruptedException ex2) {
                throw ex2;
            } catch (final TimeoutException ex3) {
                // A timeout surfaces as InterruptedException with the message timeout, which the
                // outer catch rethrows.
                throw new InterruptedException("timeout");
            }
        } catch (final Throwable t) {
            // checked exceptions leave without being declared
            throw rethrow(t);
        }
    }

    public static class HandlerExecutor implements Executor {
        public final Handler handler;

        public HandlerExecutor(final Handler handler) {
            this.handler = (Handler) Checks.checkNotNull(handler);
        }

        @Override
        public void execute(final Runnable runnable) {
            // Handler.post returns false when its Looper is quitting, which becomes
            // RejectedExecutionException.
            final boolean r = this.handler.post((Runnable) Checks.checkNotNull(runnable));
            if (!r) {
                throw new RejectedExecutionException(this.handler + " is shutting down");
            }
        }
    }

    public static class CallbackTask implements Runnable {
        public Handler handler;
        public Callable task;
        public ResultCallback callback;

        public CallbackTask(final Handler handler, final Callable task, final ResultCallback callback) {
            this.task = task;
            this.callback = callback;
            this.handler = handler;
        }

        @Override
        public void run() {
            Object result = null;
            try {
                // An Exception from the task leaves result null, so the callback cannot tell a
                // failure from a null result.
                result = this.task.call();
            }
            catch (final Exception ex) {
                // a failed task reports a null result
            }
            final ResultCallback callback = this.callback;
            final Object result2 = result;
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.accept(result2);
                }
            });
        }
    }

    public static class NamedThreadFactory implements ThreadFactory {
        public String threadName;
        public int priority;

        public NamedThreadFactory(final String name, final int priority) {
            this.threadName = name;
            this.priority = priority;
        }

        @Override
        public Thread newThread(final Runnable r) {
            return new PriorityThread(r, this.threadName, this.priority);
        }

        public static class PriorityThread extends Thread {
            public final int priority;

            public PriorityThread(final Runnable target, final String name, final int priority) {
                super(target, name);
                this.priority = priority;
            }

            @Override
            public void run() {
                // setThreadPriority acts on the calling thread, so it runs here on the new thread
                // rather than in the constructor.
                android.os.Process.setThreadPriority(this.priority);
                super.run();
            }
        }
    }
}
