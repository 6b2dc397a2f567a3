/*
 * Holds shared constants: a zero value and one reusable empty float array.
 */
package unnamed;

public abstract class EmptyArrays {
    public static final ZeroValue ZERO = new ZeroValue(0);
    public static final float[] EMPTY_FLOATS = new float[0];

    public static final float[] getEmptyFloats() {
        return EMPTY_FLOATS;
    }
}
