package unnamed;

public final class FlyZoneIds {
    public static final int flyZoneNavGraph = com.welvefen.safesky.R.id.map_nav_graph;
}
