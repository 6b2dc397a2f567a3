package unnamed

import android.content.Context
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * The stored user session that SsfNetwork reads for the WebSocket token.
 * Stand-in until the user-session DataStore (core.datastore.UserSessionProto) is in the build:
 * then get() returns that DataStore (context.userSessionDataStore) and this file's Session goes.
 */
object UserSessionStore {
    class Session(val token: String)
    class Store(val data: Flow<Session>)

    fun get(context: Context): Store = Store(flowOf(Session("")))
}
