/*
 * Executor that runs each task by posting it to a Handler made from the given Looper; execute
 * never runs the task on the calling thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class HandlerExecutor implements Executor {
    public final Handler handler;

    public HandlerExecutor(Looper looper) {
        handler = new LooperHandler(looper);
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable command) {
        handler.post(command);
    }
}
