/*
 * Narrows ValueProvider to a source whose value is read as a float.
 */
package unnamed;

public interface FloatProvider extends ValueProvider {
    float getValue();
}
