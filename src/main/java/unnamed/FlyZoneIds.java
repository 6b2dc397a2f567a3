package unnamed;

public final class FlyZoneIds {
  public static final int flyZoneNavGraph = com.welvefen.safesky.R.id.fly_zone_nav_graph;
}
