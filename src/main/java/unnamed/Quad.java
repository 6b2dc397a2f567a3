/*
 * Immutable holder of four node handles, any of which may be null. The has methods test a slot for
 * null before a caller uses it. They cover only the first, second and fourth slots; the third slot
 * has to be checked against null directly.
 */
package unnamed;

public class Quad {
    public final NodeHandle first;
    public final NodeHandle second;
    public final NodeHandle third;
    public final NodeHandle fourth;

    public Quad(NodeHandle first, NodeHandle second, NodeHandle third, NodeHandle fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public NodeHandle getFourth() {
        return fourth;
    }

    public NodeHandle getSecond() {
        return second;
    }

    public NodeHandle getThird() {
        return third;
    }

    public NodeHandle getFirst() {
        return first;
    }

    public boolean hasFourth() {
        return this.fourth != null;
    }

    public boolean hasSecond() {
        return this.second != null;
    }

    public boolean hasFirst() {
        return this.first != null;
    }
}
