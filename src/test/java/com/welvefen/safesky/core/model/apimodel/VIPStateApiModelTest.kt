/*
 * Checks how VIPStateApiModel.pricingPlan turns the membership flag and benefit codes into a
 * PricingPlan. The plan helper fills the other fields with fixed values and wraps each code in a
 * Benefit whose first two fields are the code. Null codes stay as null list entries.
 */
package com.welvefen.safesky.core.model.apimodel

import com.welvefen.safesky.core.model.UserProfile.PricingPlan
import org.junit.Assert.assertEquals
import org.junit.Test

class VIPStateApiModelTest {

    private fun plan(vip: Boolean?, vararg codes: String?) = VIPStateApiModel(
        vip, "1", "2099-01-01", codes.map { code -> code?.let { VIPStateApiModel.Benefit(it, it, "") } }
    ).pricingPlan()

    @Test
    fun membershipStateDecidesThePlanBeforeBenefits() {
        // A null flag gives Unknown and false gives Free even though both benefit codes are
        // present.
        assertEquals(PricingPlan.Unknown, plan(null, "AD_FREE", "WEATHER_ADVANCED"))
        assertEquals(PricingPlan.Free, plan(false, "AD_FREE", "WEATHER_ADVANCED"))
    }

    @Test
    fun vipBenefitsGivePlan() {
        // An unknown code and a null entry next to both codes still give Pro.
        assertEquals(PricingPlan.Pro, plan(true, "WEATHER_ADVANCED", "AD_FREE", "OTHER", null))
        assertEquals(PricingPlan.AdFree, plan(true, "AD_FREE", null))
        // AD_FREE with an unknown code gives Unknown, while AD_FREE with a null entry gives
        // AdFree.
        assertEquals(PricingPlan.Unknown, plan(true, "AD_FREE", "OTHER"))
        assertEquals(PricingPlan.Unknown, plan(true))
    }
}
