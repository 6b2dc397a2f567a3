/*
 * Base toggle that rebuilds its state only when the enabled flag really changes.
 */
package unnamed;

public abstract class ToggleBase implements Enableable {
    public abstract ToggleState getState();

    public abstract void applyState(ToggleState state);

    public abstract void refresh();

    @Override
    public void setEnabled(boolean enabled) {
        // Does nothing when the state already matches; otherwise stores a rebuilt copy with the
        // new flag, then calls refresh.
        if (getState().isEnabled() != enabled) {
            applyState(getState().toBuilder().setEnabled(enabled).build());
            refresh();
        }
    }
}
