/*
 * Float clamp that rejects bad bounds: a NaN bound is reported and gives 0.0f, and reversed bounds
 * throw.
 */
package unnamed;

public abstract class MathUtils {

    public static float clamp(float value, float min, float max) {
        String str;
        if (Float.isNaN(min)) {
            str = "min is NaN";
        } else if (Float.isNaN(max)) {
            str = "max is NaN";
        } else if (Float.compare(min, max) > 0) {
            throw new IllegalArgumentException(min + " > " + max);
        } else {
            // A NaN value passes through Math.max and Math.min unchanged and comes back as NaN.
            return Math.min(max, Math.max(value, min));
        }
        ErrorLogger.report(str);
        return 0.0f;
    }

}
