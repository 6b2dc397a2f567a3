package unnamed

import android.content.ContentResolver
import android.content.res.Configuration
import android.net.Uri

class UriCacheKeyFactory : CacheKeyFactory {
    /**
     * Only Uri data is accepted, and any other type fails the cast with a ClassCastException.
     */
    override fun createKey(
        data: Any,
        options: KeyOptions
    ): String = keyFor(
        data as Uri,
        options
    )

    fun keyFor(uri: Uri, options: KeyOptions): String {
        // Resource URIs depend on the current configuration, so it is part of the key
        return if (uri.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            val configuration: Configuration = options.context.resources.configuration
            "$uri-${ConfigurationKeys.configurationKey(configuration)}"
        } else {
            // Every other scheme is keyed by the URI text alone.
            uri.toString()
        }
    }

}
