/*
 * Contract to save a component's state as a Parcelable and later restore it.
 */
package unnamed;

import android.os.Parcelable;

public interface ParcelableState {
    public Parcelable saveState();
    public void restoreState(Parcelable state);
}
