/*
 * Points at the same DialogTheme style as StyleRes.dialogTheme.
 */
package unnamed;

public final class Styles {
  public static final int dialogTheme = com.welvefen.safesky.R.style.DialogTheme;
}
