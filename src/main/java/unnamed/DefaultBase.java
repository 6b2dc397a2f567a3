/*
 * Abstract SealedBase subclass whose constructor always passes null to the SealedBase constructor.
 */
package unnamed;

public abstract class DefaultBase extends SealedBase {
    protected DefaultBase() {
        super(null);
    }
}
