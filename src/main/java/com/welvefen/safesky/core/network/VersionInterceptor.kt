package com.welvefen.safesky.core.network

import unnamed.bf3
import unnamed.g56

class VersionInterceptor(private val appVersionName: String) : bf3 {
  override fun intercept(chain: bf3.a): g56 {
    val originalRequest = chain.T()
    val originalHttpUrl = originalRequest.j().k()
    // The app version goes into the "v" query parameter of every request URL.
    val url1 = originalHttpUrl.d("v", appVersionName).e()
    val requestBuilder2 = originalRequest.h().m(url1)
    val newRequest2 = requestBuilder2.b()
    return chain.b(newRequest2)
  }
}
