/*
 * Holds one airspace notice with its times; an endTime of -1 means it never ends.
 */
package com.welvefen.safesky.core.model

data class Airspace(
    val title: String,
    val content: String,
    val lastUpdatedTime: Long = System.currentTimeMillis(),
    val startTime: Long = -1,
    val endTime: Long = -1,
)

fun Airspace.isIndefinitely(): Boolean {
    return endTime == -1L
}
