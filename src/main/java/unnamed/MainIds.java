/*
 * Ids from R for the main screen: the bottom navigation bar, the nav host, the Me graph, two item
 * ids, and four actions to the same four tabs that MainModuleDestination lists.
 */
package unnamed;

public final class MainIds {
  public static final int bottomNav = com.welvefen.safesky.R.id.bottom_nav;
  public static final int navHostFragment = com.welvefen.safesky.R.id.nav_host_fragment;
  public static final int meNavGraph = com.welvefen.safesky.R.id.me_nav_graph;
  public static final int actionToFlyZone = com.welvefen.safesky.R.id.action_to_fly_zone;
  public static final int actionToDroneScanner = com.welvefen.safesky.R.id.action_to_drone_scanner;
  public static final int actionToShopping = com.welvefen.safesky.R.id.action_to_shopping;
  public static final int actionToMe = com.welvefen.safesky.R.id.action_to_me;
  public static final int oneClickScanItem = com.welvefen.safesky.R.id.one_click_scan_item;
  public static final int userCenterItem = com.welvefen.safesky.R.id.user_center_item;
}
