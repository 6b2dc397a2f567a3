/*
 * Graph node that can create and accept a visitor state.
 */
package unnamed;

public abstract class ShapeHolder implements Graph.Node {
    public abstract Graph.NodeVisitor createState();

    public abstract void setState(Graph.NodeVisitor state);
}
