/*
 * Wraps a layout whose root is a ConstraintLayout holding a RecyclerView and a MaterialTextView.
 * inflate builds the view tree and bind resolves both required children into typed fields.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;

public final class ListBinding implements androidx.viewbinding.ViewBinding {
    public final ConstraintLayout root;

    public final RecyclerView recyclerView;

    public final MaterialTextView textView;

    public ListBinding(ConstraintLayout root, RecyclerView recyclerView, MaterialTextView textView) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.textView = textView;
    }

    /**
     * Both children must be found, or null is returned after the missing id is reported; the
     * passed view is cast to ConstraintLayout.
     */
    public static ListBinding bind(View view) {
        int id = ListIds.recyclerView;
        RecyclerView recyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (recyclerView != null) {
            // id is reassigned before each lookup, so the error message names whichever required
            // child was missing first.
            id = ListIds.textView;
            MaterialTextView textView = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (textView != null) {
                return new ListBinding((ConstraintLayout) view, recyclerView, textView);
            }
        }

        ErrorReporter.report("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        return null;
    }

    public static ListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates detached and adds the root itself only when asked; parent must be non-null in
        // that case.
        var root = inflater.inflate(ListLayoutIds.layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
