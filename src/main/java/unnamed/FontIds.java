package unnamed;

public final class FontIds {
  public static final int regular = com.welvefen.safesky.R.font.regular;
  public static final int headline = com.welvefen.safesky.R.font.headline;
  public static final int medium = com.welvefen.safesky.R.font.medium;
}
