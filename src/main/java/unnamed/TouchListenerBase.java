/*
 * Abstract base implementing TouchListener without adding any members.
 */
package unnamed;

public abstract class TouchListenerBase implements TouchListener {
}
