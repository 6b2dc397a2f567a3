/*
 * The list layout's resource id, taken from the app's R class.
 */
package unnamed;

public final class ListLayoutIds {
  public static final int layout = com.welvefen.safesky.R.layout.list;
}
