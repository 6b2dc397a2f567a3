/*
 * Listener for ticks given a delta time, extending KeyEventSource.
 */
package unnamed;

public interface TimeListener extends KeyEventSource{

    void onTick(long deltaTime);
}
