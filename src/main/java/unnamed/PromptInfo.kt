package unnamed

import com.welvefen.safesky.core.model.apimodel.VipPlanApiModel

/**
 * The ad-free plan offered by the "buy ad-free VIP" prompt.
 */
data class PromptInfo(
    val planCode: String,
    val planName: String,
    val price: String,
    val durationDays: Int,
) {
    companion object {
        /** The first ad-free plan of [plans], or null when there is none. */
        fun from(plans: List<VipPlanApiModel>): PromptInfo? {
            val plan = plans.firstOrNull { it.planCode?.startsWith("AD_FREE") == true } ?: return null
            return PromptInfo(
                planCode = plan.planCode.orEmpty(),
                planName = plan.planName.orEmpty(),
                price = plan.price?.stripTrailingZeros()?.toPlainString().orEmpty(),
                durationDays = plan.durationDays ?: 0,
            )
        }
    }
}
