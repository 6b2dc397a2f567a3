/*
 * Anything that can report the SourceInfo it came from.
 */
package unnamed;

public interface ValueSource {
    SourceInfo getSource();
}
