/*
 * Two integer counting routines: binomial returns the number of ways to choose n items from k, and
 * countPatterns uses it to rank a sequence of element widths. For each element but the last, it
 * counts the sequences that share the earlier widths but use a smaller width there. From that
 * count it removes the sequences where a later element would exceed maxItemLength and, when
 * countToExceed is set, those where no element is 1 wide.
 */
package unnamed;

public abstract class Combinatorics {

    /**
     * Uses max(n, k-n) as the cut: multiplies k down to just above it and divides by 1, 2, ...
     * along the way; after j steps the partial value is C(k, j), so each division is exact.
     * Example binomial(5, 2): cut 3, then 5/1 = 5, then 5*4/2 = 10.
     */
    public static int binomial(int k, int n) {
        int smaller;
        int result = 1;
        if (k - n > n) {
            smaller = n;
            n = k - n;
        } else {
            smaller = k - n;
        }
        int divisor = 1;
        while (k > n) {
            int next = result * k;
            if (divisor <= smaller) {
                next /= divisor;
                divisor++;
            }
            result = next;
            k--;
        }
        while (divisor <= smaller) {
            result /= divisor;
            divisor++;
        }
        return result;
    }

    /**
     * Example with a large maxItemLength and countToExceed false: widths {1, 2} give 0, since the
     * first element cannot be smaller; widths {2, 1} give 1, from the one pattern {1, 2} counted
     * at iFeat = 1.
     */
    public static int countPatterns(int[] widths, int maxItemLength, boolean countToExceed) {
        int totalFeatures = 0;
        for (int item : widths) totalFeatures += item;
        int length = widths.length;

        int numPatterns = 0;
        int allExcluded = 0;
        for (int i = 0; i < length - 1; i++) {
            int jBit = 1 << i;
            allExcluded |= jBit;
            int numBeforeOverflow;
            int iFeat;
            for (iFeat = 1; iFeat < widths[i]; iFeat++) {
                // Ways to split the remaining total, totalFeatures - iFeat, among the length-i-1
                // later elements, each at least 1 wide.
                numBeforeOverflow = binomial((totalFeatures - iFeat) - 1, (length - i) - 2);
                if (countToExceed && allExcluded == 0 && ((totalFeatures - iFeat) - (length - i)) + 1 >= (length - i) - 1) {
                    // Removes the splits in which every later element is at least 2 wide;
                    // allExcluded is zero only when this candidate width is above 1 and no earlier
                    // element was 1 wide.
                    numBeforeOverflow -= binomial((totalFeatures - iFeat) - (length - i), (length - i) - 2);
                }
                int iK2 = (length - i) - 1;
                if (iK2 > 1) {
                    int intsAfterOverflow = 0;
                    // For each too-large width k2 of one later element, counts the ways to spread
                    // the rest over the other later elements; the multiplier below covers which
                    // element holds it.
                    for (int k2 = (totalFeatures - iFeat) - ((length - i) - 2); k2 > maxItemLength; k2--) {
                        intsAfterOverflow += binomial(((totalFeatures - iFeat) - k2) - 1, (length - i) - 3);
                    }
                    numBeforeOverflow -= intsAfterOverflow * ((length - 1) - i);
                } else if ((totalFeatures - iFeat) > maxItemLength) {
                    numBeforeOverflow--;
                }
                numPatterns += numBeforeOverflow;
                allExcluded &= ~jBit;
            }
            // After the loop iFeat equals widths[i] for widths of at least 1, so the next element
            // works with what remains of the total.
            totalFeatures -= iFeat;
        }
        return numPatterns;
    }
}
