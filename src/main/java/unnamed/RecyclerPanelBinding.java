/*
 * View binding for a panel whose ConstraintLayout root holds two AppCompatImageViews, a
 * RecyclerView and a MaterialTextView. inflate builds the view from Layouts.recyclerPanel and
 * passes it to bind, which looks up each child by ID and builds the binding from the root and the
 * four children.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;

public final class RecyclerPanelBinding implements androidx.viewbinding.ViewBinding {
    public final ConstraintLayout root;
    public final AppCompatImageView firstImage;
    public final AppCompatImageView secondImage;
    public final RecyclerView recyclerView;
    public final MaterialTextView textView;

    public RecyclerPanelBinding(ConstraintLayout root, AppCompatImageView firstImage, AppCompatImageView secondImage, RecyclerView recyclerView, MaterialTextView textView) {
        this.root = root;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.recyclerView = recyclerView;
        this.textView = textView;
    }

    /**
     * Children are checked in a fixed order. The first missing one is reported through
     * ErrorReporter.report with its resource name, and null is returned if that call comes back,
     * so later IDs are not looked up. The root is cast to ConstraintLayout without a check, so any
     * other root type throws ClassCastException.
     */
    public static RecyclerPanelBinding bind(View view) {
        int id = ViewIds.firstImage;
        AppCompatImageView firstImage = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (firstImage == null) {
            ErrorReporter.report("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            return null;
        }
        id = ViewIds.secondImage;
        AppCompatImageView secondImage = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (secondImage == null) {
            ErrorReporter.report("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            return null;
        }
        id = ViewIds.recyclerView;
        RecyclerView recyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (recyclerView == null) {
            ErrorReporter.report("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            return null;
        }
        id = ViewIds.textView;
        MaterialTextView textView = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (textView == null) {
            ErrorReporter.report("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            return null;
        }
        return new RecyclerPanelBinding((ConstraintLayout) view, firstImage, secondImage, recyclerView, textView);
    }

    public static RecyclerPanelBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's XML layout parameters are not generated and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    public static RecyclerPanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflated without attaching, so the parent only supplies layout parameters and the
        // view is added by hand below. attachToParent true with a null parent throws
        // NullPointerException at addView.
        View view = inflater.inflate(Layouts.recyclerPanel, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
