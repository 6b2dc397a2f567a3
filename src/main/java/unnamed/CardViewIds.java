/*
 * Gives short static aliases for four view ids: an action button, a scroll view, title text and
 * body text.
 */
package unnamed;

public final class CardViewIds {
  public static final int actionButton = com.welvefen.safesky.R.id.actionButton;
  public static final int scrollView = com.welvefen.safesky.R.id.scrollView;
  public static final int titleText = com.welvefen.safesky.R.id.titleText;
  public static final int bodyText = com.welvefen.safesky.R.id.bodyText;
}
