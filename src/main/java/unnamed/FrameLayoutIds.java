package unnamed;

public final class FrameLayoutIds {
  public static final int layout = com.welvefen.safesky.R.layout.frame;
}
