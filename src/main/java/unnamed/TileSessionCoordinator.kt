package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Session side of the suitable-airspace tiles: the bearer token the tile requests carry, whether a
 * signed-in session is there to fetch tiles with, and whether the user has the layer switched on.
 */
class TileSessionCoordinator(
    private val appSessionRepository: AppSessionRepository,
    dispatcher: CoroutineDispatcher,
) {
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)

    /**
     * Kept current by [start], so the HTTP interceptor can read it from any thread.
     */
    @Volatile
    private var token: String? = null

    fun start() {
        scope.launch {
            appSessionRepository.sessionFlow.collect { session ->
                token = session.token.takeIf { it.isNotBlank() }
            }
        }
    }

    fun getAuthToken(): String? = token ?: appSessionRepository.getToken().takeIf { it.isNotBlank() }

    suspend fun sessionToken(): String? = getAuthToken()

    /** True while a session with a token is there, so tile checks can be made. */
    fun connectivity(): Flow<Boolean> =
        appSessionRepository.sessionFlow.map { it.token.isNotBlank() }.distinctUntilChanged()

    fun observeLayerEnabled(): Flow<Boolean> = appSessionRepository.getStoredFlagFlow()
}
