/*
 * View binding for an item card layout that holds typed references to the root ConstraintLayout
 * and ten child views. bind looks up each child by resource ID in a fixed order and builds the
 * binding only when all of them are found. Otherwise the first missing view is reported by its
 * resource name and null is returned. inflate creates the layout from LayoutIds3.itemCard,
 * optionally adds it to a parent and then calls bind.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

public final class ItemCardBinding implements ViewBinding {
    /**
     * The view the binding was created from; getRoot returns it.
     */
    public final ConstraintLayout root;
    public final MaterialButton actionButton;
    public final Chip chip;
    public final FrameLayout frame;
    public final ShapeableImageView badgeImage;
    public final AppCompatImageView coverImage;
    public final ShapeableImageView cardImage;
    /**
     * A nested ConstraintLayout found by ID, distinct from root.
     */
    public final ConstraintLayout cardLayout;
    public final RecyclerView recyclerView;
    public final MaterialTextView titleView;
    public final MaterialTextView subtitleView;
    /**
     * Stores the views exactly as given without checks, so direct callers must pass the found
     * views themselves.
     */
    public ItemCardBinding(ConstraintLayout rootView, MaterialButton materialButton, Chip chip, FrameLayout frameLayout, ShapeableImageView shapeableImageView, AppCompatImageView appCompatImageView, ShapeableImageView shapeableImageView2, ConstraintLayout constraintLayout, RecyclerView recyclerView, MaterialTextView materialTextView, MaterialTextView materialTextView2) {
        this.root = rootView;
        this.actionButton = materialButton;
        this.chip = chip;
        this.frame = frameLayout;
        this.badgeImage = shapeableImageView;
        this.coverImage = appCompatImageView;
        this.cardImage = shapeableImageView2;
        this.cardLayout = constraintLayout;
        this.recyclerView = recyclerView;
        this.titleView = materialTextView;
        this.subtitleView = materialTextView2;
    }

    public static ItemCardBinding bind(View view) {
        // id is reassigned before each lookup, so when a lookup fails it still holds the ID of the
        // missing view for the report below.
        int id = ResourceIds3.actionButton;
        // findChildViewById searches the descendants of view, and a null result ends the chain at
        // that view.
        MaterialButton materialButton = ((MaterialButton)ViewBindings.findChildViewById(view, id));
        if (materialButton != null) {
            id = ResourceIds3.chip;
            Chip chip = ((Chip)ViewBindings.findChildViewById(view, id));
            if (chip != null) {
                id = ResourceIds3.frame;
                FrameLayout frameLayout = ((FrameLayout)ViewBindings.findChildViewById(view, id));
                if (frameLayout != null) {
                    id = ResourceIds3.badgeImage;
                    ShapeableImageView shapeableImageView = ((ShapeableImageView)ViewBindings.findChildViewById(view, id));
                    if (shapeableImageView != null) {
                        id = ResourceIds3.coverImage;
                        AppCompatImageView appCompatImageView = ((AppCompatImageView)ViewBindings.findChildViewById(view, id));
                        if (appCompatImageView != null) {
                            id = ResourceIds3.cardImage;
                            ShapeableImageView shapeableImageView2 = ((ShapeableImageView)ViewBindings.findChildViewById(view, id));
                            if (shapeableImageView2 != null) {
                                id = ResourceIds3.cardLayout;
                                ConstraintLayout constraintLayout = ((ConstraintLayout)ViewBindings.findChildViewById(view, id));
                                if (constraintLayout != null) {
                                    id = ResourceIds3.recyclerView;
                                    RecyclerView secondRecyclerView = ((RecyclerView)ViewBindings.findChildViewById(view, id));
                                    if (secondRecyclerView != null) {
                                        id = ResourceIds3.titleView;
                                        MaterialTextView materialTextView = ((MaterialTextView)ViewBindings.findChildViewById(view, id));
                                        if (materialTextView != null) {
                                            id = ResourceIds3.subtitleView;
                                            MaterialTextView materialTextView2 = ((MaterialTextView)ViewBindings.findChildViewById(view, id));
                                            if (materialTextView2 != null) {
                                                // The root is cast to ConstraintLayout, so binding a
                                                // view of another type throws ClassCastException.
                                                return new ItemCardBinding((ConstraintLayout)view, materialButton, chip, frameLayout, shapeableImageView, appCompatImageView, shapeableImageView2, constraintLayout, secondRecyclerView, materialTextView, materialTextView2);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when a lookup returned null; getResourceName turns the remembered id into a
        // readable resource name.
        ErrorReporter.report("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        return null;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }

    public static ItemCardBinding inflate(LayoutInflater layoutInflater) {
        // With no parent the layout is inflated detached, and layout parameters that depend on a
        // parent are not resolved.
        return inflate(layoutInflater, null, false);
    }

    public static ItemCardBinding inflate(LayoutInflater layoutInflater, ViewGroup parentView, boolean z) {
        // attachToRoot is false and attaching is done by hand below, so the returned view is the
        // card root and not the parent.
        View view = layoutInflater.inflate(LayoutIds3.itemCard, parentView, false);
        // With z true, parentView must be non-null, or addView throws NullPointerException.
        if (z) {
            parentView.addView(view);
        }

        // May return null when the inflated layout lacks any required view.
        return bind(view);
    }
}
