/*
 * Keeps one value next to a hash code supplied at creation; checkImmutable rehashes the value and
 * raises an error when the two differ.
 */
package unnamed;

public final class ImmutableDataStore extends DataStoreBase {
    public final int valueHash;

    public ImmutableDataStore(Object value, int valueHash, int hashCode) {
        super(hashCode, null);
        this.value = value;
        this.valueHash = valueHash;
    }

    public final Object value;

    // Detects mutation by comparing the current hash code with the one taken at creation.
    public final void checkImmutable() {
        Object obj = this.value;
        // A null value counts as hash 0, so it passes only when valueHash is 0.
        int hash = obj != null ? obj.hashCode() : 0;
        if (hash != this.valueHash) {
            CoroutineErrors.error("Data in DataStore was mutated but DataStore is only compatible with Immutable types.");
        }
    }

    public final Object getValue() {
        return this.value;
    }
}
