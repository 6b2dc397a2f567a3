/*
 * Adapts a TaskScheduler to the coroutine dispatcher API. The constructor stores the pool settings
 * and then builds the scheduler from them, and dispatch, dispatchYield, dispatchTask and
 * getExecutor all route to that one scheduler.
 */
package unnamed;

import java.util.concurrent.Executor;

import kotlin.coroutines.CoroutineContext;

public abstract class DispatcherExecutor extends ExecutorBackedDispatcher {
   public TaskScheduler dispatcher;
   public final int corePoolSize;
   public final int maxPoolSize;
   public final long idleTimeNanos;
   public final String schedulerName;

   public DispatcherExecutor(int corePoolSize, int maxPoolSize, long idleTimeNanos, String schedulerName) {
      this.corePoolSize = corePoolSize;
      this.maxPoolSize = maxPoolSize;
      this.idleTimeNanos = idleTimeNanos;
      this.schedulerName = schedulerName;
      // Must come after the four assignments, because createDispatcher reads those fields.
      this.dispatcher = this.createDispatcher();
   }

   public final TaskScheduler createDispatcher() {
      return new TaskScheduler(this.corePoolSize, this.maxPoolSize, this.idleTimeNanos, this.schedulerName);
   }

   public final void dispatchTask(Runnable runnable, boolean blocking, boolean yielding) {
      this.dispatcher.schedule(runnable, blocking, yielding);
   }

   @Override
   public void dispatch(CoroutineContext context, Runnable runnable) {
      TaskScheduler.scheduleDefault(this.dispatcher, runnable, false, false, 6, null);
   }

   @Override
   public void dispatchYield(CoroutineContext context, Runnable runnable) {
      // Differs from dispatch only in the third argument, true instead of false, and in the
      // trailing number.
      TaskScheduler.scheduleDefault(this.dispatcher, runnable, false, true, 2, null);
   }

   @Override
   public Executor getExecutor() {
      return this.dispatcher;
   }
}
