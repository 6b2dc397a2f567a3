/*
 * Callbacks for a selection: chosen index and value, cancellation, and showing.
 */
package unnamed;

public interface SelectionListener {
    void onSelected(int index, String value);

    void onCancel();

    void onShow();
}
