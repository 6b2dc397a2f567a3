/*
 * Payload that wraps one fixed model and never reports a pending update; toString uses the Object
 * default.
 */
package unnamed;

public final class PayloadSource implements Payload {

    public final Model payload;

    public PayloadSource(Model payload) {
        this.payload = payload;
    }

    @Override
    public Model getPayload() {
        return payload;
    }

    @Override
    public boolean hasPendingUpdate() {
        return false;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
