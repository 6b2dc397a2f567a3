package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Dispatchers for work off the main thread: background for I/O such as network calls, get for
 * computation.
 */
object DefaultDispatcher {
    @JvmStatic
    fun background(): CoroutineDispatcher = Dispatchers.IO

    @JvmStatic
    fun get(): CoroutineDispatcher = Dispatchers.Default
}
