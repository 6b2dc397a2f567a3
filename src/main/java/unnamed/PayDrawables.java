/*
 * Short-name alias for the VIP dialog icon drawable.
 */
package unnamed;

public final class PayDrawables {
    public static final int vipDialogIcon = com.welvefen.safesky.R.drawable.pay_vip_dialog_icon;
}
