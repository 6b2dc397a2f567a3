/*
 * Decides whether a created order can go to payment. The order number must be present, plan and
 * channel must match the request, the amount must be finite and positive, the status must be 0,
 * and the channel's own parameters must be filled.
 */
package unnamed

import com.welvefen.safesky.core.model.apimodel.CreateOrderApiModel
import com.welvefen.safesky.core.network.requestbody.CreateOrderBody

fun CreateOrderApiModel.isOrderPayable(requestBody: CreateOrderBody): Boolean {
    // Without payParams the order fails at once, so the branches below read its fields without
    // null checks.
    val payParams = payParams ?: return false
    return !orderNo.isNullOrBlank() &&
        planCode == requestBody.planCode &&
        payChannel == requestBody.payChannel &&
        java.lang.Double.isFinite(payAmount) &&
        payAmount > 0.0 &&
        orderStatus == 0 &&
        when (payChannel) {
            "WECHAT" -> {
                // WeChat needs all seven fields non-blank, and one null or blank field rejects the
                // order; Alipay needs only orderString; any other channel is rejected.
                listOf(
                    payParams.appId,
                    payParams.partnerId,
                    payParams.prepayId,
                    payParams.packageValue,
                    payParams.nonceStr,
                    payParams.timeStamp,
                    payParams.sign
                ).all { !it.isNullOrBlank() }
            }
            "ALIPAY" -> {
                !payParams.orderString.isNullOrBlank()
            }
            else -> false
        }
}
