/*
 * Short-name aliases for view ids: two buttons, a frame, two images, a content layout, a list and
 * a title text.
 */
package unnamed;

public final class PanelIds {
  public static final int firstButton = com.welvefen.safesky.R.id.firstButton;
  public static final int secondButton = com.welvefen.safesky.R.id.secondButton;
  public static final int frameLayout = com.welvefen.safesky.R.id.frameLayout;
  public static final int imageView = com.welvefen.safesky.R.id.imageView;
  public static final int shapeImage = com.welvefen.safesky.R.id.shapeImage;
  public static final int contentLayout = com.welvefen.safesky.R.id.contentLayout;
  public static final int recyclerView = com.welvefen.safesky.R.id.recyclerView;
  public static final int titleText = com.welvefen.safesky.R.id.titleText;
}
