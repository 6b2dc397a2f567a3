package unnamed;

import dagger.internal.Preconditions;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public abstract class AppSettingsHolder {
    public static CoroutineDispatcher getCurrent() {
        // The provided value goes through checkNotNullFromProvides before the cast. A value of
        // another type fails with ClassCastException.
        return (CoroutineDispatcher) Preconditions.checkNotNullFromProvides(Dispatchers.getDefault());
    }
}
