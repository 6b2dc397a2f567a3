/*
 * Ids of the hourly, daily and detail pages, taken from the app's R.
 */
package unnamed;

public final class NavigationIds {
  public static final int hourlyPage = com.welvefen.safesky.R.id.hourlyPage;
  public static final int dailyPage = com.welvefen.safesky.R.id.dailyPage;
  public static final int detailPage = com.welvefen.safesky.R.id.detailPage;
}
