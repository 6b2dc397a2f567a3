/*
 * Gives this package three string resource ids of the app module under other names.
 */
package unnamed;

public final class ResourceIds2 {
  public static final int phoneItem = com.welvefen.safesky.R.string.phoneItem;
  public static final int secondaryItem = com.welvefen.safesky.R.string.secondaryItem;
  public static final int passwordItem = com.welvefen.safesky.R.string.passwordItem;
}
