package unnamed;

public final class FrameIds {
  public static final int recyclerView = com.welvefen.safesky.R.id.recycler_view;
}
