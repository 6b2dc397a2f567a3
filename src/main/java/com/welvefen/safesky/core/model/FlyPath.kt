/*
 * One timestamped position point whose fields all default to zero.
 */
package com.welvefen.safesky.core.model

data class FlyPath(
    val timestamp: Long = 0L,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val altitude: Double = 0.0
)
