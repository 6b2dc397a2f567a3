/*
 * Returns a new MutableInteractionsImpl on each call; SwitchImpl remembers one.
 */
package unnamed;

public abstract class ImplFactory {
    public static final MutableInteractions create() {
        return new MutableInteractionsImpl();
    }
}
