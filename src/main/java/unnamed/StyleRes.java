/*
 * The style resource ID of the dialog theme.
 */
package unnamed;

public final class StyleRes {
  public static final int dialogTheme = com.welvefen.safesky.R.style.DialogTheme;
}
