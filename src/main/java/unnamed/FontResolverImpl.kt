/*
 * Turns a font family, weight, style and synthesis setting into a cached typeface. Each setting
 * first passes through the interceptor, and the platform loader's cache key is added to form a
 * request. The request is then looked up in the typeface cache. On a miss, the font-list adapter
 * is tried first and the platform adapter second. Both adapters get the cache's completion
 * callback and a synchronous loader that resolves a request again through this same cache.
 */
package unnamed

class FontResolverImpl(
    private val platform: FontLoader,
    private val typefaceLoader: ResolveInterceptor = ResolveInterceptor.default(),
    private val cache: TypefaceCache = FontCaches.typefaceCache(),
    private val fontCache: FontListTypefaceAdapter = FontListTypefaceAdapter(FontCaches.fontListCache()),
    private val fallbackLoader: PlatformTypefaceAdapter = PlatformTypefaceAdapter(),
) : FontFamily.Resolver {
    // Resolves the request again with its font family cleared
    private val syncLoader: (TypefaceRequest) -> Any = { resolve(it) }

    override fun resolve(
        fontFamily: FontFamily?,
        fontWeight: FontWeight,
        fontStyle: Int,
        fontSynthesis: Int,
    ): ValueProvider<Any> {
        // The platform cache key sits in the request next to the intercepted settings, so the
        // cache lookup depends on the loader as well as on the font settings.
        val request =
            TypefaceRequest(
                typefaceLoader.interceptFontFamily(fontFamily),
                typefaceLoader.interceptFontWeight(fontWeight),
                typefaceLoader.interceptFontStyle(fontStyle),
                typefaceLoader.interceptFontSynthesis(fontSynthesis),
                platform.cacheKey(),
            )
        return resolveTypeface(request)
    }

    /**
     * Returns the provider's current value rather than the provider, giving the adapters a plain
     * result they can use at once.
     */
    private fun resolve(request: TypefaceRequest): Any = resolveTypeface(request.copy(null)).value

    fun resolveTypeface(request: TypefaceRequest): ValueProvider<Any> =
        cache.getOrLoad(request) {
            // `it` is the cache's completion callback; it is passed on as onLoaded to whichever
            // adapter handles the request.
            loadTypeface(request, it)
        }

    private fun loadTypeface(
        request: TypefaceRequest,
        onLoaded: (TypefaceResult) -> Unit,
    ): TypefaceResult? {
        val result = fontCache.resolve(request, platform, onLoaded, syncLoader)
        // A null from the font-list adapter falls through to the platform adapter; if that also
        // gives null, the error is logged and the null result goes back to the cache.
        if (result == null) {
            val fallBack = fallbackLoader.resolve(request, platform, onLoaded, syncLoader)
            if (fallBack != null) return fallBack
            AppLog.error("Could not load font")
        }
        return result
    }
}
