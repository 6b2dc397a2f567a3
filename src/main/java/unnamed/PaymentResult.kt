package unnamed

/**
 * What the payment app reported for an order. Only the server's order status decides whether it
 * is paid.
 */
enum class PaymentResult {
    ReportedSuccess, Cancelled, Failed, HandoffRejected, Unknown;

    companion object {
        /** Alipay resultStatus: 9000 paid, 6001 cancelled, 4000 failed; anything else is unknown. */
        fun fromResultStatus(status: String?): PaymentResult = when (status) {
            "9000" -> ReportedSuccess
            "6001" -> Cancelled
            "4000" -> Failed
            else -> Unknown
        }

        /** WeChat errCode: 0 paid, -2 cancelled, -1 failed. */
        fun fromWechatCode(errCode: Int): PaymentResult = when (errCode) {
            0 -> ReportedSuccess
            -2 -> Cancelled
            -1 -> Failed
            else -> Unknown
        }
    }
}
