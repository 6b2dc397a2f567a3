/*
 * Connects the inflated table screen layout to typed view fields. bind looks up each required
 * child by ID in a fixed order and builds the binding only when all of them are found. At the
 * first missing one it reports that ID's resource name and returns null. The inflate overloads
 * inflate the layout resource, optionally attach it to a parent, and pass the root to bind.
 * rootView and layoutRoot both hold the root itself, cast to ConstraintLayout.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welvefen.safesky.core.common.table.LightTableView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.slider.Slider;
import com.google.android.material.textview.MaterialTextView;

/**
 * A view binding class for the table screen layout.
 */
public final class TableScreenBinding implements LayoutBinding {
    /**
     * Same object as layoutRoot; getRoot returns it.
     */
    public final ConstraintLayout rootView;
    public final FrameLayout actionAreaContainer;
    public final LightTableView tableView;
    public final MaterialCardView buttonResetFilters;
    public final ShapeableImageView buttonDisplayLevel;
    public final ConstraintLayout backgroundTableView;
    public final ConstraintLayout gateTextUpdates;
    public final LinearLayout layoutGateText;
    public final ConstraintLayout layoutRoot;
    public final RecyclerView listGate;
    public final Slider sliderGate;
    public final MaterialTextView textTitleActionArea;
    public final MaterialTextView textTitleFilter;
    public final MaterialTextView textDetail;
    public final NestedScrollView viewFilters;
    public final SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Stores the views as given, without checks; bind is the path that verifies them.
     */
    public TableScreenBinding(ConstraintLayout rootView, FrameLayout actionAreaContainer, LightTableView tableView, MaterialCardView buttonResetFilters, ShapeableImageView buttonDisplayLevel, ConstraintLayout backgroundTableView, ConstraintLayout gateTextUpdates, LinearLayout layoutGateText, ConstraintLayout layoutRoot, RecyclerView listGate, Slider sliderGate, MaterialTextView textTitleActionArea, MaterialTextView textTitleFilter, MaterialTextView textDetail, NestedScrollView viewFilters, SwipeRefreshLayout swipeRefreshLayout) {
        this.rootView = rootView;
        this.actionAreaContainer = actionAreaContainer;
        this.tableView = tableView;
        this.buttonResetFilters = buttonResetFilters;
        this.buttonDisplayLevel = buttonDisplayLevel;
        this.backgroundTableView = backgroundTableView;
        this.gateTextUpdates = gateTextUpdates;
        this.layoutGateText = layoutGateText;
        this.layoutRoot = layoutRoot;
        this.listGate = listGate;
        this.sliderGate = sliderGate;
        this.textTitleActionArea = textTitleActionArea;
        this.textTitleFilter = textTitleFilter;
        this.textDetail = textDetail;
        this.viewFilters = viewFilters;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * Each lookup result is cast to the expected widget class. A view with the right ID but
     * another type throws ClassCastException instead of being reported.
     */
    public static TableScreenBinding bind(View rootView) {
        // i always holds the ID of the lookup in progress, so after a failed check it names the
        // missing view. For example, if tableView is absent, i is ViewIds.tableView when control
        // reaches the report.
        int i = ViewIds.actionAreaContainer;
        FrameLayout actionAreaContainer = (FrameLayout) ViewLookup.findChildViewById(rootView, i);
        // Each nested check runs only when the previous view was found, so the order of IDs here
        // is the order in which missing views are detected.
        if (actionAreaContainer != null) {
            i = ViewIds.tableView;
            LightTableView tableView = (LightTableView) ViewLookup.findChildViewById(rootView, i);
            if (tableView != null) {
                i = ViewIds.buttonResetFilters;
                MaterialCardView buttonResetFilters = (MaterialCardView) ViewLookup.findChildViewById(rootView, i);
                if (buttonResetFilters != null) {
                    i = ViewIds.buttonDisplayLevel;
                    ShapeableImageView buttonDisplayLevel = (ShapeableImageView) ViewLookup.findChildViewById(rootView, i);
                    if (buttonDisplayLevel != null) {
                        i = ViewIds.backgroundTableView;
                        ConstraintLayout backgroundTableView = (ConstraintLayout) ViewLookup.findChildViewById(rootView, i);
                        if (backgroundTableView != null) {
                            i = ViewIds.gateTextUpdates;
                            ConstraintLayout gateTextUpdates = (ConstraintLayout) ViewLookup.findChildViewById(rootView, i);
                            if (gateTextUpdates != null) {
                                i = ViewIds.layoutGateText;
                                LinearLayout layoutGateText = (LinearLayout) ViewLookup.findChildViewById(rootView, i);
                                if (layoutGateText != null) {
                                    // The root is used directly rather than looked up, so it needs
                                    // no null check. A root that is not a ConstraintLayout throws
                                    // ClassCastException here, after the earlier lookups.
                                    ConstraintLayout layoutRoot = (ConstraintLayout) rootView;
                                    i = ViewIds.listGate;
                                    RecyclerView listGate = (RecyclerView) ViewLookup.findChildViewById(rootView, i);
                                    if (listGate != null) {
                                        i = ViewIds.sliderGate;
                                        Slider sliderGate = (Slider) ViewLookup.findChildViewById(rootView, i);
                                        if (sliderGate != null) {
                                            i = ViewIds.textTitleActionArea;
                                            MaterialTextView textTitleActionArea = (MaterialTextView) ViewLookup.findChildViewById(rootView, i);
                                            if (textTitleActionArea != null) {
                                                i = ViewIds.textTitleFilter;
                                                MaterialTextView textTitleFilter = (MaterialTextView) ViewLookup.findChildViewById(rootView, i);
                                                if (textTitleFilter != null) {
                                                    i = ViewIds.textDetail;
                                                    MaterialTextView textDetail = (MaterialTextView) ViewLookup.findChildViewById(rootView, i);
                                                    if (textDetail != null) {
                                                        i = ViewIds.viewFilters;
                                                        NestedScrollView viewFilters = (NestedScrollView) ViewLookup.findChildViewById(rootView, i);
                                                        if (viewFilters != null) {
                                                            i = ViewIds.swipeRefreshLayout;
                                                            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewLookup.findChildViewById(rootView, i);
                                                            if (swipeRefreshLayout != null) {
                                                                // layoutRoot is passed for both the rootView and the
                                                                // layoutRoot parameters.
                                                                return new TableScreenBinding(layoutRoot, actionAreaContainer, tableView, buttonResetFilters, buttonDisplayLevel, backgroundTableView, gateTextUpdates, layoutGateText, layoutRoot, listGate, sliderGate, textTitleActionArea, textTitleFilter, textDetail, viewFilters, swipeRefreshLayout);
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
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the message carries the full resource name of
        // ID i.
        String missingId = rootView.getResources().getResourceName(i);
        ErrorReporter.report("Missing required view with ID: ".concat(missingId));
        // Callers get null rather than an exception and must check for it.
        return null;
    }

    /**
     * Inflates with no parent and without attaching.
     */
    public static TableScreenBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing false keeps the inflater from attaching. A given parent still supplies layout
     * parameters, and attachment is done afterwards with addView. attachToParent true needs a
     * non-null parent.
     */
    public static TableScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.tableScreen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // May return null, as bind does for a missing view.
        return bind(root);
    }

    /**
     * Returns the root passed at construction, which is the same view that inflate produced.
     */
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
