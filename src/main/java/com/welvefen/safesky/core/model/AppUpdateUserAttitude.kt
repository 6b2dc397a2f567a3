/*
 * Records how often and when the user snoozed updating to targetVersionCode.
 */
package com.welvefen.safesky.core.model

data class AppUpdateUserAttitude(
    val targetVersionCode: Long,
    val snoozeCount: Int,
    val lastSnoozeTimestamp: Long
)
