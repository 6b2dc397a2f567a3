/*
 * Holds one airspace notice; start and end times default to -1 when unset, and lastUpdatedTime
 * defaults to creation time in milliseconds.
 */
package com.welvefen.safesky.core.model.datamodel

data class Airspace(
    val title: String,
    val content: String,

    val lastUpdatedTime: Long = System.currentTimeMillis(),
    val startTime: Long = -1,
    val endTime: Long = -1,
)
