/*
 * Stores a TreeOwner as a view tag and finds the nearest one by walking from a view up through its
 * parents.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;

public abstract class ViewTreeLookup {

    public static final TreeOwner findTreeOwner(View view) {
        View viewChecked = view;
        while (viewChecked != null) {
            Object tag = viewChecked.getTag(TagIds.treeOwner);
            // A tag of any other type is ignored, and the search keeps climbing.
            TreeOwner owner = tag instanceof TreeOwner ? (TreeOwner) tag : null;
            if (owner != null) {
                return owner;
            }
            ViewParent parent = ViewParents.parentOf(viewChecked);
            // The walk ends with null once the parent is not a View.
            viewChecked = parent instanceof View ? (View) parent : null;
        }
        return null;
    }

    public static final void setTreeOwner(View view, TreeOwner owner) {
        view.setTag(TagIds.treeOwner, owner);
    }
}
