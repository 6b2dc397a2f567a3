/*
 * Short-name alias for the panel layout resource id.
 */
package unnamed;

public final class PanelLayouts {
  public static final int panel = com.welvefen.safesky.R.layout.panel;
}
