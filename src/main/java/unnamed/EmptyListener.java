/*
 * Concrete Listener that relies entirely on the interface's own default behavior.
 */
package unnamed;

public class EmptyListener implements Listener {
}
