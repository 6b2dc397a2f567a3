/*
 * Adds a State and an owning Holder, which pairs a value with a Handle, to ValueProvider.
 */
package unnamed;

public interface StateHolder extends ValueProvider {
    State getState();

    Holder getOwner();

    public interface Holder {
        Object getValue();

        Handle getHandle();
    }
}
