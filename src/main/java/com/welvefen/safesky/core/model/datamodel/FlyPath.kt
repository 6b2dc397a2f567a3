/*
 * One timestamped track point; every field defaults to zero when absent.
 */
package com.welvefen.safesky.core.model.datamodel

data class FlyPath(
    val timestamp: Long = 0L,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val altitude: Double = 0.0
)
