package com.welvefen.safesky.core.network

import unnamed.h56
import unnamed.i56

internal fun h56<i56>.toAirspaceDataNetworkResponse(): AirspaceDataNetworkResponse {
  val codeValue = b()

  // Fall back to the error body when there is no regular body
  val responseBody: i56? = a() ?: d()

  // The code is kept alongside whichever body exists. inputStream is null only when both bodies
  // are absent.
  return AirspaceDataNetworkResponse(
      code = codeValue,
      inputStream = responseBody?.byteStream()
  )
}
