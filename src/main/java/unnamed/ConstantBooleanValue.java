/*
 * Implements p67 by returning, boxed, a boolean fixed at construction.
 */
package unnamed;

public final class ConstantBooleanValue implements p67 {
    public final boolean value;

    public ConstantBooleanValue(boolean value) {
        this.value = value;
    }

    @Override
    public Boolean getValue() {
        return this.value;
    }
}
