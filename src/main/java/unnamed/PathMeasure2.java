/*
 * Contract for measuring a DrawPath's length and copying a start-to-end segment of it into another
 * path.
 */
package unnamed;

public interface PathMeasure2 {
    float getLength();

    void setPath(DrawPath path, boolean appendOrigin);

    boolean getSegment(float start, float end, DrawPath destination, boolean startWithMoveTo);
}
