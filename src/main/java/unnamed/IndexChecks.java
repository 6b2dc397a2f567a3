/*
 * Always throws IndexOutOfBoundsException whose message joins kind, index and size in that order.
 */
package unnamed;

public final class IndexChecks {
   public static final void outOfBounds(String kind, int index, Object size) {
      throw new IndexOutOfBoundsException(new StringBuilder(kind).append(index).append(size).toString());
   }
}
