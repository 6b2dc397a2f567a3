/*
 * Static helpers that treat a long as a pointer id value.
 */
package unnamed;

public abstract class PointerIdUtils {
    public static final boolean isSame(long this_, long other) {
        return this_ == other;
    }

    public static int hashValue(final long value) {
        // Folds the high 32 bits into the low ones by XOR; for example, 1L << 32 hashes to 1.
        return (int) (value ^ (value >>> 32));
    }

    public static long ofValue(long value) {
        return value;
    }

    public static String describe(final long value) {
        return "PointerId(value=" + value + ")";
    }
}
