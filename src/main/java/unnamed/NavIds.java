package unnamed;

public final class NavIds {
    public static final int airspaceMap = com.welvefen.safesky.R.id.airspaceMap;
}
