// Stand-in for Mapbox Common (not served here): only the members this app calls. Keeps the
// interceptor the app installs; the map stand-in loads no tiles, so nothing calls it here.
package com.mapbox.common

object HttpServiceFactory {
    @Volatile
    private var interceptor: HttpServiceInterceptorInterface? = null

    @JvmStatic
    fun setHttpServiceInterceptor(interceptor: HttpServiceInterceptorInterface?) {
        this.interceptor = interceptor
    }
}
