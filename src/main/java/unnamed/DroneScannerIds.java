/*
 * Resource ids of the drone scanner navigation graph and scanner fragment.
 */
package unnamed;

public final class DroneScannerIds {
  public static final int droneScannerNavGraph = com.welvefen.safesky.R.id.drone_scanner_nav_graph;
  public static final int droneScannerFragment = com.welvefen.safesky.R.id.droneScannerFragment;
}
