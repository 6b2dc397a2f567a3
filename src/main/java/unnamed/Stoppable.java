/*
 * A KeyEventSource that can also be told it has stopped.
 */
package unnamed;

public interface Stoppable extends KeyEventSource {
    void onStopped();
}
