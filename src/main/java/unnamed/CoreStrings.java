/*
 * Exposes the refund confirmation title string ID as a constant.
 */
package unnamed;

public final class CoreStrings {
    public static final int refundConfirmTitle = com.welvefen.safesky.R.string.refund_confirm_title;
}
