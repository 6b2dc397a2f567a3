/*
 * Checkable contract that adds an integer id and an internal listener, which is given the view and
 * its new state on each checked change.
 */
package unnamed;

import android.widget.Checkable;

public interface CheckableItem extends Checkable {
    int getId();

    // 内部状态监听
    public interface InternalCheckedListener {
        public void onCheckedChanged(Object checkView, boolean isChecked);
    }

    public void setInternalOnCheckedChangeListener(InternalCheckedListener listener);
}
