package com.welvefen.safesky.core.network

import okhttp3.Interceptor
import okhttp3.Response

class VersionInterceptor(private val appVersionName: String) : Interceptor {
  override fun intercept(chain: Interceptor.Chain): Response {
    val originalRequest = chain.request()
    val originalHttpUrl = originalRequest.url.newBuilder()
    // The app version goes into the "v" query parameter of every request URL.
    val url1 = originalHttpUrl.addQueryParameter("v", appVersionName).build()
    val requestBuilder2 = originalRequest.newBuilder().url(url1)
    val newRequest2 = requestBuilder2.build()
    return chain.proceed(newRequest2)
  }
}
