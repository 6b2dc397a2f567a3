/*
 * String resource ids for the pay screens under short names: benefit marks, plan names with an
 * unknown fallback, VIP expiry and dialog texts, and refund labels.
 */
package unnamed;

public final class PayStrings {
    public static final int benefitIncluded = com.welvefen.safesky.R.string.pay_benefit_included;
    public static final int benefitExcluded = com.welvefen.safesky.R.string.pay_benefit_excluded;
    public static final int planPro = com.welvefen.safesky.R.string.pay_plan_pro;
    public static final int planAdFree = com.welvefen.safesky.R.string.pay_plan_ad_free;
    public static final int planFree = com.welvefen.safesky.R.string.pay_plan_free;
    public static final int planUnknown = com.welvefen.safesky.R.string.pay_plan_unknown;
    public static final int vipExpireUnknown = com.welvefen.safesky.R.string.pay_vip_expire_unknown;
    public static final int vipExpireAt = com.welvefen.safesky.R.string.pay_vip_expire_at;
    public static final int vipDialogMessage = com.welvefen.safesky.R.string.pay_vip_dialog_message;
    /**
     * refund names the action; the three entries after it are its success, failure and processing
     * messages.
     */
    public static final int refund = com.welvefen.safesky.R.string.pay_refund;
    public static final int refundSuccess = com.welvefen.safesky.R.string.pay_refund_success;
    public static final int refundFailed = com.welvefen.safesky.R.string.pay_refund_failed;
    public static final int refundProcessing = com.welvefen.safesky.R.string.pay_refund_processing;
}
