/*
 * Callbacks for a count of items inserted or removed, starting at a position.
 */
package unnamed;

public interface RangeListener {
    void onRangeInserted(int position, int count);
    void onRangeRemoved(int position, int count);
}
