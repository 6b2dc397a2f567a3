/*
 * Exposes the map navigation graph's id from the app's R class.
 */
package unnamed;

public final class IdResources {
    public static final int mapNavGraph = com.welvefen.safesky.R.id.map_nav_graph;
}
