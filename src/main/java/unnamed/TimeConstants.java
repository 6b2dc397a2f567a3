/*
 * Zero and infinite durations, each made once by DurationValues.of, from 0 and -1, when the class
 * loads.
 */
package unnamed;

public abstract class TimeConstants {
    public static final long zero = DurationValues.of(0L);
    public static final long infinite = DurationValues.of(-1L);

    public static final long getInfinite() {
        return infinite;
    }

    public static final long getZero() {
        return zero;
    }
}
