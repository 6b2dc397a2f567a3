/*
 * Marker interface that adds no members to Dispatcher.Listener.
 */
package unnamed;

public interface Callback extends Dispatcher.Listener {
}
