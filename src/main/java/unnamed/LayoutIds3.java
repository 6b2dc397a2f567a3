/*
 * Layout ids from the app's R class: confirm dialog, weather detail, item card and results.
 */
package unnamed;

public final class LayoutIds3 {
  public static final int confirmDialog = com.welvefen.safesky.R.layout.confirm_dialog;
  public static final int weatherDetail = com.welvefen.safesky.R.layout.weather_detail;
  public static final int itemCard = com.welvefen.safesky.R.layout.item_card;
  public static final int resultsLayout = com.welvefen.safesky.R.layout.results;
}
