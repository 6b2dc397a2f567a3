/*
 * Maps a flow of UserSession values to their user types by wrapping each collector in
 * UserTypeCollector.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UserSessionFlow(
    private val flow: Flow<Any?>,
) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) = this.flow.collect(
        UserTypeCollector(collector)
    )
}
