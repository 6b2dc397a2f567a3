package unnamed

/**
 * Matches WeChat pay callbacks to the orders sent to WeChat. One instance is shared by
 * SubscribeVipActivity, WXPayEntryActivity and BaseSheetFragment.
 */
class CallbackStore {
    private val prepayIds = mutableMapOf<String, String>()
    private val results = mutableMapOf<String, PaymentResult>()

    /** The extData sent with the WeChat request; the order is remembered with its prepay id. */
    @Synchronized
    fun extDataFor(orderNo: String, prepayId: String): String {
        prepayIds[orderNo] = prepayId
        results.remove(orderNo)
        return orderNo
    }

    /** A callback counts only for a remembered order with the same prepay id. */
    @Synchronized
    fun onPayResult(extData: String?, prepayId: String?, errCode: Int) {
        val orderNo = extData ?: return
        if (prepayId == null || prepayIds[orderNo] != prepayId) return
        results[orderNo] = PaymentResult.fromWechatCode(errCode)
    }

    /** Takes the reported result for the order; Unknown when nothing was reported. */
    @Synchronized
    fun check(orderNo: String): PaymentResult = results.remove(orderNo) ?: PaymentResult.Unknown
}
