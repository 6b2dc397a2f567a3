/*
 * Builds an IntervalRequest and insists that an interval be set first.
 */
package unnamed;

public final class RequestBuilder {
    /**
     * Long.MIN_VALUE marks the interval as unset. setIntervalMillis rejects negatives, so it can
     * never store the marker, and build fails until it has been called.
     */
    public long intervalMillis = Long.MIN_VALUE;

    public final RequestBuilder setIntervalMillis(long intervalMillis) {
        Checks.checkArgument(intervalMillis >= 0, "intervalMillis can't be negative.");
        this.intervalMillis = intervalMillis;
        return this;
    }

    public final IntervalRequest build() {
        Checks.checkState(this.intervalMillis != Long.MIN_VALUE, "Must set intervalMillis.");
        return new IntervalRequest(this.intervalMillis, true, null, null, null, false, null, 0L, null);
    }
}
