/*
 * Abstract base that stores one int, fixed at construction and exposed through getValue.
 */
package unnamed;

public abstract class IntWrapper {
    public final int value;

    public IntWrapper(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
