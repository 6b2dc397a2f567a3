/*
 * Binds the results layout to typed fields: two buttons, an inner ConstraintLayout, a RecyclerView
 * and a title text, with a ConstraintLayout root. Inflation always goes through bind, which looks
 * up each child by ID in a fixed order and stops at the first that is absent. The variable holding
 * the ID is updated before each lookup, so the error message names the view that was missing.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class ResultsBinding implements ViewBinding {
    public final MaterialButton buttonOne;
    public final MaterialButton buttonTwo;
    public final ConstraintLayout contentLayout;
    public final RecyclerView recyclerView;
    public final ConstraintLayout rootLayout;
    public final MaterialTextView titleText;

    public ResultsBinding(ConstraintLayout rootLayout, MaterialButton buttonOne, MaterialButton buttonTwo, ConstraintLayout contentLayout, RecyclerView recyclerView, MaterialTextView titleText) {
        this.rootLayout = rootLayout;
        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
    }

    /**
     * The root passed in must itself be a ConstraintLayout, or the cast on success throws
     * ClassCastException.
     */
    public static ResultsBinding bind(View view) {
        // The ID is reassigned before each lookup so that, after any null, it still names the view
        // whose lookup failed.
        int id = ResourceIds3.resIdLowerN;
        MaterialButton buttonOne = (MaterialButton) ViewBindings.findChildViewById(view, id);
        if (buttonOne != null) {
            id = ResourceIds3.resIdLowerR;
            MaterialButton buttonTwo = (MaterialButton) ViewBindings.findChildViewById(view, id);
            if (buttonTwo != null) {
                id = ResourceIds3.resIdLowerM0;
                ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                if (contentLayout != null) {
                    id = ResourceIds3.resIdLowerZ0;
                    RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
                    if (recyclerView != null) {
                        id = ResourceIds3.resIdLowerE1;
                        MaterialTextView titleText = (MaterialTextView) ViewBindings.findChildViewById(view, id);
                        if (titleText != null) {
                            return new ResultsBinding((ConstraintLayout) view, buttonOne, buttonTwo, contentLayout, recyclerView, titleText);
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null: the missing view is reported by a throw.
        ErrorReporter.report("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        // This is reached only if the report call returns normally, and callers then receive null.
        return null;
    }

    public static ResultsBinding inflate(LayoutInflater layoutInflater, ViewGroup container, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout root rather than the container,
        // which bind needs for its cast; attaching is then done by hand.
        View view = layoutInflater.inflate(LayoutIds3.resultsLayout, container, false);
        if (attachToParent) {
            // With attachToParent true, a null container throws here.
            container.addView(view);
        }
        return bind(view);
    }

    @Override 
    public ConstraintLayout getRoot() {
        return this.rootLayout;
    }

    public static ResultsBinding inflate(LayoutInflater inflater) {
        // A null container means the root gets no layout params generated from the parent.
        return inflate(inflater, null, false);
    }
}
