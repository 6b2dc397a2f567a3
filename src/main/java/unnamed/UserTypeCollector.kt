/*
 * Forwards each value's userType downstream; any null or non-UserSession value makes the cast
 * throw.
 */
package unnamed

import com.welvefen.safesky.core.model.UserSession
import kotlinx.coroutines.flow.FlowCollector

internal class UserTypeCollector(
    private val collector: FlowCollector<Any?>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) =
        this.collector.emit((value as UserSession).userType)
}
