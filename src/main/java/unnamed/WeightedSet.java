/*
 * Pairs a Source with a map from packed long keys to Polynomial parts. combine merges several sets
 * into one Evaluator. It creates one Polynomial per distinct key from the key's unpacked orders
 * and copies each set's terms into the slot for that set's index. The returned value and gradient
 * sum all merged polynomials per set index and add each set's own Source contribution at the
 * point's argument.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WeightedSet {

   public final Source source;
   public final Map entries;

   public WeightedSet(Source source, Map entries) {
      super();
      this.source = source;
      this.entries = entries;
   }

   public static WeightedSet.Evaluator combine(WeightedSet... sets) {
      // sources shares the indexing of sets, so index i of each result array belongs to sets[i].
      final Source[] sources = new Source[sets.length];
      int index = 0;

      for (int setIndex = 0; setIndex < sources.length; ++setIndex) {
         sources[setIndex] = sets[setIndex].source;
      }

      Map polynomialsByKey = new HashMap();

      for (WeightedSet set : sets) {
         for (Map.Entry entry : (Set<Map.Entry>) set.entries.entrySet()) {
            Long key = (Long) entry.getKey();
            long keyValue = key;
            // A key shared by several sets gets a single combined polynomial, created the first
            // time the key is seen.
            if (!polynomialsByKey.containsKey(key)) {
               // unpack must yield at least 15 orders, all of which are passed to
               // Polynomial.create.
               int[] orders = KeyUnpacker.unpack(keyValue);
               Polynomial polynomial = Polynomial.create(orders[0], orders[1], orders[2], orders[3], orders[4], orders[5], orders[6], orders[7], orders[8], orders[9], orders[10], orders[11], orders[12], orders[13], orders[14]);
               polynomial.addTerm(sets.length - 1, -1, Double.NaN, Double.NaN);
               polynomialsByKey.put(key, polynomial);
            }
         }
      }

      for (int setIndex = 0; setIndex < sets.length; ++setIndex) {
         for (Map.Entry entry : (Set<Map.Entry>) sets[setIndex].entries.entrySet()) {
            Polynomial part = (Polynomial) entry.getValue();
            Polynomial combined = (Polynomial) polynomialsByKey.get(entry.getKey());
            // Only dimension 0 of each part is read, term by term up to its max order, and written
            // into slot setIndex of the combined polynomial.
            for (int term = 0; term <= part.getMaxOrder(0); ++term) {
               combined.addTerm(setIndex, term, part.getFirstCoefficient(0, term), part.getSecondCoefficient(0, term));
            }
         }
      }

      // HashMap order decides the order in which polynomials are summed, which can change value
      // results by rounding only.
      final Polynomial[] polynomials = new Polynomial[polynomialsByKey.size()];

      for (Iterator iterator = polynomialsByKey.entrySet().iterator(); iterator.hasNext(); ++index) {
         polynomials[index] = (Polynomial) ((Map.Entry) iterator.next()).getValue();
      }

      return new Evaluator() {

         @Override
         public double[] gradient(Point2 point) {
            double[] sums = new double[sources.length];
            double[] errors = new double[sources.length];

            // compensated summation: the rounding error of each addition is collected separately
            for (Polynomial polynomial : polynomials) {
               double[] terms = polynomial.gradient(point);

               for (int termIndex = 0; termIndex < terms.length; ++termIndex) {
                  // twoSum returns the rounded sum and the exact error it lost, so no low-order
                  // bits are dropped across many polynomials.
                  AngleUtils.SumAndError sum = AngleUtils.twoSum(sums[termIndex], terms[termIndex]);
                  sums[termIndex] = sum.getSum();
                  errors[termIndex] += sum.getError();
               }
            }

            for (int sourceIndex = 0; sourceIndex < sources.length; ++sourceIndex) {
               // The collected errors and the set's own Source gradient at point.getArgument() are
               // added in one final step.
               sums[sourceIndex] += errors[sourceIndex] + sources[sourceIndex].gradient(point.getArgument());
            }

            return sums;
         }

         @Override
         public double[] value(Point2 point) {
            // Plain summation here, unlike gradient, so rounding can vary with the order of
            // polynomials.
            double[] sums = new double[sources.length];

            for (Polynomial polynomial : polynomials) {
               double[] terms = polynomial.value(point);

               for (int termIndex = 0; termIndex < terms.length; ++termIndex) {
                  sums[termIndex] += terms[termIndex];
               }
            }

            for (int sourceIndex = 0; sourceIndex < sources.length; ++sourceIndex) {
               sums[sourceIndex] += sources[sourceIndex].value(point.getArgument());
            }

            return sums;
         }
      };
   }

   public Source getSource() {
      return this.source;
   }

   public interface Evaluator {

      double[] gradient(Point2 point);

      double[] value(Point2 point);
   }
}
