/*
 * Navigation resource IDs of the shopping graph and its fragment destination.
 */
package unnamed;

public final class ShoppingIds {
  public static final int shoppingNavGraph = com.welvefen.safesky.R.id.shopping_nav_graph;
  public static final int shoppingFragment = com.welvefen.safesky.R.id.shoppingFragment;
}
