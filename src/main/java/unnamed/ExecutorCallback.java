/*
 * Routes task completion callbacks into a ResultHolder: success stores the result, failure stores
 * the exception and cancellation cancels the holder. dispatch wraps a PendingTask together with
 * this object in a DispatchRunnable and runs it on the given executor. target is read only through
 * the static getTarget.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ExecutorCallback implements SuccessListener, FailureListener, CancelListener, TaskDispatcher {
  public ExecutorCallback(Executor executor, TaskContinuation target, ResultHolder handler) {
    this.executor = executor;
    this.target = target;
    this.handler = handler;
  }

  public static TaskContinuation getTarget(ExecutorCallback callback) {
    return callback.target;
  }

  @Override
  public final void onFailure(Exception exc) {
    handler.setException(exc);
  }

  @Override
  public final void onCancelled() {
    handler.cancel();
  }

  @Override
  public final void dispatch(PendingTask task) {
    final DispatchRunnable runnable = new DispatchRunnable(this, task);
    executor.execute(runnable);
  }

  @Override
  public final void unsupported() {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void onSuccess(Object rr) {
    handler.setResult(rr);
  }

  public final Executor executor;
  public final TaskContinuation target;
  public final ResultHolder handler;
}
