/*
 * Layout ids from R for the fly score, a recycler panel and the empty view.
 */
package unnamed;

public final class Layouts {
  public static final int flyScore = com.welvefen.safesky.R.layout.fly_score;
  public static final int recyclerPanel = com.welvefen.safesky.R.layout.recycler_panel;
  public static final int emptyView = com.welvefen.safesky.R.layout.empty_view;
}
