/*
 * Parses a VIP status response and reduces its vip flag and benefit codes to a UserProfile pricing
 * plan.
 */
package com.welvefen.safesky.core.model.apimodel

import com.welvefen.safesky.core.model.UserProfile

data class VIPStateApiModel(
    val vip: Boolean?,
    val vipLevel: String?,
    val expireTime: String?,
    val benefits: List<Benefit?>?,
) {
    data class Benefit(
        val benefitCode: String,
        val benefitName: String,
        val description: String
    )

    fun pricingPlan(): UserProfile.PricingPlan {
        val isVip = vip ?: return UserProfile.PricingPlan.Unknown

        if (!isVip) return UserProfile.PricingPlan.Free

        /**
         * Null entries and null codes drop out. {AD_FREE, WEATHER_ADVANCED, X} gives Pro; exactly
         * {AD_FREE} gives AdFree; {AD_FREE, X} or an empty set gives Unknown.
         */
        val set = benefits.orEmpty().mapNotNull { it?.benefitCode }.toSet()

        if ("AD_FREE" in set && "WEATHER_ADVANCED" in set) {
            return UserProfile.PricingPlan.Pro
        }

        if (setOf("AD_FREE") == set) {
            return UserProfile.PricingPlan.AdFree
        }

        return UserProfile.PricingPlan.Unknown

    }
}
