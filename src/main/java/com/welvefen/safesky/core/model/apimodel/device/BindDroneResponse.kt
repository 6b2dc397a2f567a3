/*
 * Carries a registration mark and a serial number as two non-null strings.
 */
package com.welvefen.safesky.core.model.apimodel.device

data class BindDroneResponse(
    val registrationMarks: String,
    val serialNo: String
)
