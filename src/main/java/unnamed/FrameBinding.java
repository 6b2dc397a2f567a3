/*
 * Wraps a layout whose root is a FrameLayout holding a RecyclerView. inflate builds the view tree
 * and bind looks up the required child, so callers get typed references instead of repeated
 * lookups.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FrameBinding implements ViewBinding {
    public final FrameLayout root;

    public final RecyclerView recyclerView;

    public FrameBinding(FrameLayout root, RecyclerView recyclerView) {
        this.root = root;
        this.recyclerView = recyclerView;
    }

    /**
     * When the RecyclerView child is absent, reports the resource name of the missing id and
     * returns null; the passed view itself is cast to FrameLayout.
     */
    public static FrameBinding bind(View view) {
        int id = FrameIds.recyclerView;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
        if (recyclerView != null)
            return new FrameBinding((FrameLayout) view, recyclerView);

        ErrorReporter.report("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        return null;
    }

    public static FrameBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FrameBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates detached and adds the root itself only when asked; parent must be non-null in
        // that case.
        var root = inflater.inflate(FrameLayoutIds.layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
