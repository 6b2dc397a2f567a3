/*
 * Forwards a completion result to a listener on a given executor, and lets cancel drop the
 * listener so that pending or later results are discarded.
 */
package unnamed;

import java.util.concurrent.Executor;

@SuppressWarnings({"nullness", "NullAway"})
public final class CancellableExecutorCallback implements CompletionListener {
  public final Executor executor;
  public final Object lock = new Object();
  public SuccessListener callback;

  public CancellableExecutorCallback(Executor executor, SuccessListener callback) {
    this.executor = executor;
    this.callback = callback;
  }

  // Delivers the response on the executor unless cancelled.
  @Override
  public final void onComplete(TaskResult response) {
    synchronized (lock) {
      if (callback == null) return;
    }
    // The listener is checked again inside the task because cancel may run after the first check
    // but before the executor runs it; onSuccess runs while holding lock, so cancel waits for a
    // delivery already in progress.
    executor.execute(
        new Runnable() {
          @Override
          public void run() {
            synchronized (lock) {
              if (callback != null) {
                callback.onSuccess(response);
              }
            }
          }
        });
  }

  @Override
  public final void cancel() {
    synchronized (lock) {
      this.callback = null;
    }
  }
}
