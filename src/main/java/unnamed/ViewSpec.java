/*
 * Immutable holder that binds a SpecOwner, an index and a SpecConfig, all set in the constructor.
 */
package unnamed;

public final class ViewSpec {

    public final SpecOwner owner;
    public final int index;
    public final SpecConfig config;

    public ViewSpec(SpecOwner owner, int index, SpecConfig config) {
        this.owner = owner;
        this.index = index;
        this.config = config;
    }
}
