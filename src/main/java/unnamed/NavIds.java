package unnamed;

public final class NavIds {
  public static final int deviceGraph = com.welvefen.safesky.R.id.my_device_graph;
  public static final int bindDevice = com.welvefen.safesky.R.id.bindDevice;
  public static final int deviceDetail = com.welvefen.safesky.R.id.deviceDetail;
}
