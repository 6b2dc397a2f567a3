/*
 * Exposes the DialogTheme style resource ID as a constant.
 */
package unnamed;

public final class DialogStyle {
  public static final int b = com.welvefen.safesky.R.style.DialogTheme;
}
