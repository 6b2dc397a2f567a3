/*
 * Shuts an ExecutorService down and blocks until it terminates, leaving the common ForkJoinPool
 * untouched.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public abstract class ExecutorUtils {

    public static void shutdownAndAwait(ExecutorService executor) {
        if (executor != ForkJoinPool.commonPool()) {
            boolean interedWhileShuttingDown = false;
            boolean terminated = executor.isTerminated();

            if (!terminated) {
                executor.shutdown();

                // awaitTermination returns false after a day without termination, so the loop
                // keeps waiting instead of giving up.
                while (!terminated) {
                    try {
                        terminated = executor.awaitTermination(1, TimeUnit.DAYS);
                    } catch (InterruptedException e) {
                        // Only the first interrupt cancels pending tasks with shutdownNow. Later
                        // interrupts just continue the wait, and the flag is restored after the
                        // loop.
                        if (!interedWhileShuttingDown) {
                            interedWhileShuttingDown = true;
                            executor.shutdownNow();
                        }
                    }
                }

                // Preserve interrupted status
                if (interedWhileShuttingDown) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
