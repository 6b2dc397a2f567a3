/*
 * Exposes the detail screen's layout resource ID as a constant.
 */
package unnamed;

public final class DetailScreenLayouts {
  public static final int detailScreen = com.welvefen.safesky.R.layout.detail_screen;
}
