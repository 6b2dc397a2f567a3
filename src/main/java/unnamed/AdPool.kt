package unnamed

/**
 * Where loaded ads that are not (or no longer) shown go: they are destroyed.
 */
object AdPool {
    fun recycle(ad: BannerAd) {
        ad.destroy()
    }
}
