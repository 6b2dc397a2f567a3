/*
 * Nullable VIP plan record: code, name, exact BigDecimal price and duration in days.
 */
package com.welvefen.safesky.core.model.apimodel

import java.math.BigDecimal

data class VipPlanApiModel(
    val planCode: String?,
    val planName: String?,
    val price: BigDecimal?,
    val durationDays: Int?,
)
