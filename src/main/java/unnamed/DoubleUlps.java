/*
 * Compares doubles by counting how many representable values lie between them, using their raw
 * IEEE 754 bit patterns; almostEquals allows a gap of one step, and almostEqualsUlps takes the
 * limit as a parameter.
 */
package unnamed;

public abstract class DoubleUlps {
    public static final long ZERO_DOUBLE_BITS = Double.doubleToRawLongBits(0.0D);

    public static final long NEGATIVE_ZERO_DOUBLE_BITS = Double.doubleToRawLongBits(-0.0D);

    public static final int ZERO_FLOAT_BITS = Float.floatToRawIntBits(0.0F);

    public static final int NEGATIVE_ZERO_FLOAT_BITS = Float.floatToRawIntBits(-0.0F);

    public static final double EPSILON = Double.longBitsToDouble(4368491638549381120L);

    public static final double SUBNORMAL_SCALE = Double.longBitsToDouble(4503599627370496L);

    public static boolean almostEquals(double number1, double number2) {
        return almostEqualsUlps(number1, number2, 1);
    }

    public static boolean almostEqualsUlps(double number1, double number2, int maxUlps) {
        long bits1 = Double.doubleToRawLongBits(number1);
        long bits2 = Double.doubleToRawLongBits(number2);
        long distance1, distance2;
        // same sign: compare raw bit distance directly
        if ((bits1 ^ bits2) >= 0L) {
            // Adjacent doubles of the same sign differ by one in their bit patterns, so this
            // difference counts the steps between them.
            if (MathUtils2.abs(bits1 - bits2) > maxUlps)
                return false;
        } else {
            // opposite signs: measure each value's distance to its signed zero
            if (bits1 < bits2) {
                distance1 = bits2 - ZERO_DOUBLE_BITS;
                distance2 = bits1 - NEGATIVE_ZERO_DOUBLE_BITS;
            } else {
                distance1 = bits1 - ZERO_DOUBLE_BITS;
                distance2 = bits2 - NEGATIVE_ZERO_DOUBLE_BITS;
            }
            // The two distances to zero are added by checking distance2 against maxUlps minus
            // distance1, so the sum is never computed; for example, Double.MIN_VALUE and its
            // negation give 1 and 1, which fails for maxUlps 1 and passes for 2.
            if (distance1 > maxUlps || distance2 > (maxUlps - distance1))
                return false;
        }
        // This runs after the distance checks, so NaN operands give false even when their bit
        // patterns are within maxUlps.
        return (!Double.isNaN(number1) && !Double.isNaN(number2));
    }
}
