/*
 * Holds the color resource ID for a checked report chip's background.
 */
package unnamed;

public final class ChipResources {
  public static final int checkedBackground = com.welvefen.safesky.R.color.report_chip_checked_background;
}
