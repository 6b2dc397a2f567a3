/*
 * Stores a ViewTreeOwner as a view tag, and finds the nearest one by walking from a view up
 * through its View ancestors.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;

public abstract class ViewTagUtil {
    public static final ViewTreeOwner findHolder(View view) {
        while (view != null) {
            Object tag = view.getTag(ViewTagIds.lifecycleOwner);
            ViewTreeOwner owner = null;
            if (tag instanceof ViewTreeOwner) {
                owner = (ViewTreeOwner) tag;
            }
            if (owner != null) {
                return owner;
            }
            ViewParent parent = ViewParents.parentOf(view);
            // A parent that is not a View ends the walk, and the method returns null. A tag of any
            // other type is skipped, just like an absent one.
            View parentView = parent instanceof View ? (View) parent : null;
            if (parentView != null) {
                view = parentView;
            } else {
                view = null;
            }
        }
        return null;
    }

    public static final void setHolder(View view, ViewTreeOwner owner) {
        view.setTag(ViewTagIds.lifecycleOwner, owner);
    }
}
