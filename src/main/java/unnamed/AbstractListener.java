/*
 * Abstract base that implements Listener and adds no members of its own.
 */
package unnamed;

public abstract class AbstractListener implements Listener {
}
