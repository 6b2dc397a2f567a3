/*
 * Navigation ids from R for the airspace map graph, the device graph with its bind and detail
 * destinations, account deletion, and two map bottom sheets; airspaceMap equals
 * IdResources.mapNavGraph.
 */
package unnamed;

public final class NavIds {
    public static final int airspaceMap = com.welvefen.safesky.R.id.map_nav_graph;
  public static final int deleteAccountPolicyNext = com.welvefen.safesky.R.id.deleteAccountPolicyNext;
  public static final int deviceGraph = com.welvefen.safesky.R.id.my_device_graph;
  public static final int bindDevice = com.welvefen.safesky.R.id.bindDevice;
  public static final int deviceDetail = com.welvefen.safesky.R.id.deviceDetail;
  public static final int mapLayerBottomSheet = com.welvefen.safesky.R.id.mapLayerBottomSheet;
  public static final int airspaceDetailBottomSheet = com.welvefen.safesky.R.id.airspaceDetailBottomSheet;
}
