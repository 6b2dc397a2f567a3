/*
 * Immutable holder for a FirstValue and a SecondValue, both set once at construction.
 */
package unnamed;

public class ResultPair {

   public final FirstValue first;
   public final SecondValue second;

   public ResultPair(FirstValue first, SecondValue second) {
      super();
      this.first = first;
      this.second = second;
   }
}
