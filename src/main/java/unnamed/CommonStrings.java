/*
 * Holds the string ID shown when a detail value is not available.
 */
package unnamed;

public final class CommonStrings {
  public static final int notAvailable = com.welvefen.safesky.R.string.detail_not_available;
}
