/*
 * Exposes layout resource ids: two come from the app's generated R class, and two are non-final
 * raw integer literals.
 */
package unnamed;

public abstract class LayoutIds {
  public static final int deleteAccountConfirmDialog = com.welvefen.safesky.R.layout.delete_account_confirm_dialog;

	public static int itemLayout = 0x7f0d0043;

	public static int headerLayout = 0x7f0d0068;
	public static int subscribeVip = com.welvefen.safesky.R.layout.subscribe_vip;
}
