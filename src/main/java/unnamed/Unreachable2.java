/*
 * fail always throws a new ClassCastException with no message and never returns normally.
 */
package unnamed;

public final class Unreachable2 {
   public static void fail() {
      throw new ClassCastException();
   }
}
