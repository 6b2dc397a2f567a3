package unnamed

/** Holds caches tied to the signed-in user; AppSessionRepository clears them when the token changes. */
interface UserCacheManager {
    fun clear()
}
