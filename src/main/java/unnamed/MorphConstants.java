/*
 * Exposes one constant string, set in a static initializer, through a static getter.
 */
package unnamed;

/** Holds the Morph name. */
public abstract class MorphConstants {

    public static final String NAME;

    static {
        NAME = "Morph";
    }

    public static final String getMorphName() {
        return NAME;
    }
}
