package unnamed

/**
 * App start-up: [initialize] runs in Application.onCreate; [initializeSdks] starts the third-party
 * SDKs and may only run once privacy consent is given.
 */
interface AppInitializer {
    fun initialize()

    suspend fun initializeSdks()
}
