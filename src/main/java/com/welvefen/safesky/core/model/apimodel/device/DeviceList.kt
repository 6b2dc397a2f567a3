/*
 * Describes one page of device results: records holds that page's DeviceInfo entries, while total,
 * pageNum, hasNext and hasPrevious give its place among all pages.
 */
package com.welvefen.safesky.core.model.apimodel.device

import com.google.gson.annotations.SerializedName

data class DeviceList(
    val records: List<DeviceInfo>,
    val total: Int,
    val pageNum: Int,
    val hasNext: Boolean,
    val hasPrevious: Boolean
) {
    /**
     * The SerializedName annotations map the snake_case keys user_id, device_type and device_name
     * to these properties. Position, height, registration and mode fields are nullable, so callers
     * must handle missing values.
     */
    data class DeviceInfo(
        val id: Int,
        @SerializedName("user_id") val userId: Int,
        @SerializedName("device_type") val deviceType: Int,
        @SerializedName("device_name") val deviceName: String,
        val sn: String,
        val details: String,
        val status: String,
        val longitude: Double?,
        val latitude: Double?,
        val height: Double?,
        val categoryName: String?,
        val classificationName: String?,
        val registrationMarks: String?,
        val serialNo: String?,
        val broadcastMode: Int?,
        val bindStatus: Int?
    )
}
