package com.welvefen.safesky.core.network

import okhttp3.Interceptor
import okhttp3.Response

class VersionInterceptor(private val appVersionName: String) : Interceptor {
  override fun intercept(chain: Interceptor.Chain): Response {
    val originalRequest = chain.request()
    val originalHttpUrl = originalRequest.url.newBuilder()
    // The app version goes into the "v" query parameter of every request URL.
    val url = originalHttpUrl.addQueryParameter("v", appVersionName).build()
    return chain.proceed(originalRequest.newBuilder().url(url).build())
  }
}
