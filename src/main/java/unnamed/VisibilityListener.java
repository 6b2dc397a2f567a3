/*
 * Callback taking a single boolean when visibility is reported as changed.
 */
package unnamed;

public interface VisibilityListener {
    void onVisibilityChanged(boolean isVisible);
}
