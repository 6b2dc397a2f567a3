/*
 * On each value, runs NullChecks.check on it and then tells the owner's controller to update;
 * completion does nothing.
 */
package unnamed;

public final class ResultCallback2 implements Value3.Listener {
    public final ResultHost owner;

    public ResultCallback2(ResultHost owner) {
        this.owner = owner;
    }

    @Override
    public final void onValue(Object value) {
        NullChecks.check(value);
        this.owner.getController().update();
    }

    @Override
    public final void onComplete() {
    }
}
