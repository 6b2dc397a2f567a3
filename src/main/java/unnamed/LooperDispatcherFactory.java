/*
 * Provides the main-thread dispatcher. create wraps the main Looper in an async Handler and
 * returns a LooperDispatcher built around it, while getHint and getLoadPriority supply the hint
 * text and the priority.
 */
package unnamed;

import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public final class LooperDispatcherFactory implements DispatcherProvider {

    @Override
    public ScopeHolder create(List list) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Looper mainLooper = Looper.getMainLooper();
        // Without a main Looper, CoroutineErrors.fail is called and null is returned.
        if (mainLooper == null) {
            CoroutineErrors.fail("The main looper is not available");
            return null;
        }
        return new LooperDispatcher(Handlers.createAsync(mainLooper, true), null, 2, null);
    }


    @Override
    public String getHint() {
        return "For tests Dispatchers.setMain from kotlinx-coroutines-test module can be used";
    }

    @Override
    public int getLoadPriority() {
        return 1073741823;
    }
}
