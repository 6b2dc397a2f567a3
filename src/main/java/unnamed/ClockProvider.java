package unnamed;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/**
 * Provides the dispatcher for disk and network work of the suitable-airspace tile cache.
 */
public final class ClockProvider {
  private ClockProvider() {}

  public static CoroutineDispatcher provideClock() {
    return Dispatchers.getIO();
  }
}
