/*
 * Exposes the summary card layout's resource id under a shorter name.
 */
package unnamed;

public final class CardLayouts {
  public static final int summaryCard = com.welvefen.safesky.R.layout.summary_card;
}
