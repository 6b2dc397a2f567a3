/*
 * Contract exposing a priority, a WeightSpec and a style, with an empty nested Marker interface.
 */
package unnamed;

public interface LayoutSpec {

    public interface Marker {
    }

    int getPriority();

    public WeightSpec getSpec();

    public int getStyle();
}
