/*
 * Layout resource id of the summary list item, from R.
 */
package unnamed;

public final class ItemLayouts {
  public static final int summaryItem = com.welvefen.safesky.R.layout.item_summary;
}
