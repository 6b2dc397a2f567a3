/*
 * Gives callers typed fields for the views of the list_screen layout, so they do not have to look
 * views up by ID. inflate builds the view tree from R.layout.list_screen and hands its root to
 * bind. bind looks up each required child by ID in a fixed order and casts it; it calls the
 * constructor only when every lookup succeeds. The root view itself is cast to SwipeRefreshLayout
 * and stored twice, as rootLayout and as refreshLayout, and getRoot returns it. When a child is
 * not found, the lookups stop and the resource name of the first absent ID is reported.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welvefen.safesky.core.common.placeholder.SsfBarPlaceholderView;
import com.welvefen.safesky.core.common.placeholder.SsfImagePlaceholderView;
import com.welvefen.safesky.core.common.placeholder.SsfListPlaceholderView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

/**
 * Implements ViewBinding, so code that knows only that interface can still reach the root through
 * getRoot. Every field is final and set once in the constructor, so a binding points at the same
 * view objects for its whole life. Binding a new or reinflated tree needs a new instance from bind
 * or inflate.
 */
public final class ListScreenBinding implements ViewBinding {
    /**
     * The root of the inflated tree. bind passes the same cast root here and to refreshLayout, so
     * both fields refer to one object.
     */
    public final SwipeRefreshLayout rootLayout;
    public final SsfImagePlaceholderView imagePlaceholder;
    public final MaterialTextView titleText;
    public final MaterialButton actionButton;
    public final MaterialTextView subtitleText;
    public final MaterialTextView detailText;
    public final ConstraintLayout headerLayout;
    public final FrameLayout containerFrame;
    public final AppCompatImageView iconImage;
    public final AppCompatImageView closeImage;
    public final AppCompatImageView arrowImage;
    public final ShapeableImageView avatarImage;
    public final ConstraintLayout contentLayout;
    public final ConstraintLayout footerLayout;
    public final ConstraintLayout bannerLayout;
    public final ConstraintLayout toolbarLayout;
    /**
     * Same object as rootLayout, not a separate child lookup; a refresh listener or refreshing
     * state set through either field acts on the same view.
     */
    public final SwipeRefreshLayout refreshLayout;
    public final ConstraintLayout emptyStateLayout;
    /**
     * bind only checks that this view and the two bar placeholders below exist and casts them to
     * these types; it sets no state on them.
     */
    public final SsfListPlaceholderView listPlaceholder;
    public final SsfBarPlaceholderView topBarPlaceholder;
    public final SsfBarPlaceholderView bottomBarPlaceholder;
    public final ConstraintLayout sectionLayout;
    public final ConstraintLayout summaryLayout;
    /**
     * bind sets no adapter or layout manager on this view; any such setup comes from the layout or
     * from the caller.
     */
    public final RecyclerView recyclerView;
    public final MaterialTextView primaryText;
    public final MaterialTextView secondaryText;
    /**
     * This and the fields through valueText9 are nine separate text views, each found under its
     * own ID, one after another in bind in field order.
     */
    public final MaterialTextView firstValueText;
    public final MaterialTextView secondValueText;
    public final MaterialTextView thirdValueText;
    public final MaterialTextView valueText4;
    public final MaterialTextView valueText5;
    public final MaterialTextView valueText6;
    public final MaterialTextView valueText7;
    public final MaterialTextView valueText8;
    public final MaterialTextView valueText9;
    /**
     * Last lookup in bind, so it is reported as absent only when every earlier view was found.
     */
    public final ConstraintLayout footerRowLayout;

    public ListScreenBinding(@NonNull SwipeRefreshLayout rootView, @NonNull SsfImagePlaceholderView imagePlaceholder, @NonNull MaterialTextView titleText, @NonNull MaterialButton actionButton, @NonNull MaterialTextView subtitleText, @NonNull MaterialTextView detailText, @NonNull ConstraintLayout headerLayout, @NonNull FrameLayout containerFrame, @NonNull AppCompatImageView iconImage, @NonNull AppCompatImageView closeImage, @NonNull AppCompatImageView arrowImage, @NonNull ShapeableImageView avatarImage, @NonNull ConstraintLayout contentLayout, @NonNull ConstraintLayout footerLayout, @NonNull ConstraintLayout bannerLayout, @NonNull ConstraintLayout toolbarLayout, @NonNull SwipeRefreshLayout refreshLayout, @NonNull ConstraintLayout emptyStateLayout, @NonNull SsfListPlaceholderView listPlaceholder, @NonNull SsfBarPlaceholderView topBarPlaceholder, @NonNull SsfBarPlaceholderView bottomBarPlaceholder, @NonNull ConstraintLayout sectionLayout, @NonNull ConstraintLayout summaryLayout, @NonNull RecyclerView recyclerView, @NonNull MaterialTextView primaryText, @NonNull MaterialTextView secondaryText, @NonNull MaterialTextView firstValueText, @NonNull MaterialTextView secondValueText, @NonNull MaterialTextView thirdValueText, @NonNull MaterialTextView valueText4, @NonNull MaterialTextView valueText5, @NonNull MaterialTextView valueText6, @NonNull MaterialTextView valueText7, @NonNull MaterialTextView valueText8, @NonNull MaterialTextView valueText9, @NonNull ConstraintLayout footerRowLayout) {
        // Plain reference assignments: each field aliases the caller's view object, so changes
        // made through the binding act on the live views.
        this.rootLayout = rootView;
        this.imagePlaceholder = imagePlaceholder;
        this.titleText = titleText;
        this.actionButton = actionButton;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        this.headerLayout = headerLayout;
        this.containerFrame = containerFrame;
        this.iconImage = iconImage;
        this.closeImage = closeImage;
        this.arrowImage = arrowImage;
        this.avatarImage = avatarImage;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
        this.bannerLayout = bannerLayout;
        this.toolbarLayout = toolbarLayout;
        this.refreshLayout = refreshLayout;
        this.emptyStateLayout = emptyStateLayout;
        this.listPlaceholder = listPlaceholder;
        this.topBarPlaceholder = topBarPlaceholder;
        this.bottomBarPlaceholder = bottomBarPlaceholder;
        this.sectionLayout = sectionLayout;
        this.summaryLayout = summaryLayout;
        this.recyclerView = recyclerView;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.firstValueText = firstValueText;
        this.secondValueText = secondValueText;
        this.thirdValueText = thirdValueText;
        this.valueText4 = valueText4;
        this.valueText5 = valueText5;
        this.valueText6 = valueText6;
        this.valueText7 = valueText7;
        this.valueText8 = valueText8;
        this.valueText9 = valueText9;
        this.footerRowLayout = footerRowLayout;
    }

    /**
     * Returns the stored root typed as SwipeRefreshLayout rather than plain View, which Java
     * allows as a covariant override of the interface method.
     */
    @NonNull
    @Override
    public SwipeRefreshLayout getRoot() {
        return rootLayout;
    }

    /**
     * Inflates R.layout.list_screen and binds the result. A non-null parent is passed to the
     * inflater so the root's layout parameters are generated for that parent type even when it is
     * not attached. The boolean then decides only whether the root is added to parent.
     */
    public static ListScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // attachToRoot is false so the inflater returns the new root instead of parent, which is
        // what bind needs; attaching is done separately just below.
        @NonNull View root = inflater.inflate(R.layout.list_screen, parent, false);
        // With attachToParent true and a null parent, parent.addView throws a
        // NullPointerException, so callers passing true must supply a parent.
        if (attachToParent) {
            parent.addView(root);
        }
        // The root is added before it is bound, so if a lookup in bind fails, the view stays
        // attached to parent.
        return bind(root);
    }

    /**
     * Inflates with no parent and no attaching. With a null parent, LayoutInflater creates no
     * layout params for the root, so its layout_ attributes from the XML have no effect until a
     * caller adds it to a parent with params of its own.
     */
    public static ListScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with null and false, which is the one combination of the arguments that never
        // reaches parent.addView.
        return inflate(inflater, null, false);
    }

    /**
     * Turns an already inflated list_screen tree into a binding. Each child is fetched by ID from
     * rootView and cast to the type its field declares; each success opens the next nested lookup,
     * and only the innermost branch builds the binding. A view found under an ID but of another
     * type fails with ClassCastException at its cast instead of reaching the absent-view report.
     */
    public static ListScreenBinding bind(@NonNull View rootView) {
        // Declared outside the nested blocks and reassigned before every lookup. After any failed
        // check it still holds the ID that was being searched for, which the error message at the
        // end needs.
        int id;
        // Lookups run in a fixed order, so when several views are absent only the first in this
        // order is reported. Example: if both titleText and recyclerView are absent, the search
        // stops at titleText and the message names that ID.
        id = R.id.imagePlaceholder;
        SsfImagePlaceholderView imagePlaceholder = (SsfImagePlaceholderView) ViewBindings.findChildViewById(rootView, id);
        // A null result skips every inner block and falls through all the closing braces to the
        // error report at the end.
        if (imagePlaceholder != null) {
            id = R.id.titleText;
            MaterialTextView titleText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = R.id.actionButton;
                MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                if (actionButton != null) {
                    id = R.id.subtitleText;
                    MaterialTextView subtitleText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
                    if (subtitleText != null) {
                        id = R.id.detailText;
                        MaterialTextView detailText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
                        if (detailText != null) {
                            id = R.id.headerLayout;
                            ConstraintLayout headerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                            if (headerLayout != null) {
                                id = R.id.containerFrame;
                                FrameLayout containerFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                if (containerFrame != null) {
                                    id = R.id.iconImage;
                                    AppCompatImageView iconImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                                    if (iconImage != null) {
                                        id = R.id.closeImage;
                                        AppCompatImageView closeImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                                        if (closeImage != null) {
                                            id = R.id.arrowImage;
                                            AppCompatImageView arrowImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                                            if (arrowImage != null) {
                                                id = R.id.avatarImage;
                                                ShapeableImageView avatarImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
                                                if (avatarImage != null) {
                                                    id = R.id.contentLayout;
                                                    ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                    if (contentLayout != null) {
                                                        id = R.id.footerLayout;
                                                        ConstraintLayout footerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                        if (footerLayout != null) {
                                                            id = R.id.bannerLayout;
                                                            ConstraintLayout bannerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                            if (bannerLayout != null) {
                                                                id = R.id.toolbarLayout;
                                                                ConstraintLayout toolbarLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                if (toolbarLayout != null) {
                                                                    // The root is cast directly rather than searched
                                                                    // for; a root of any other type throws
                                                                    // ClassCastException here, but only after the
                                                                    // fifteen child lookups above have all succeeded. id
                                                                    // is not reassigned, since no lookup happens on this
                                                                    // line.
                                                                    SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;
                                                                    // The cast above left id holding toolbarLayout's ID;
                                                                    // this reassignment restores the rule that id always
                                                                    // names the view being looked up.
                                                                    id = R.id.emptyStateLayout;
                                                                    ConstraintLayout emptyStateLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                    if (emptyStateLayout != null) {
                                                                        id = R.id.listPlaceholder;
                                                                        SsfListPlaceholderView listPlaceholder = (SsfListPlaceholderView) ViewBindings.findChildViewById(rootView, id);
                                                                        if (listPlaceholder != null) {
                                                                            id = R.id.topBarPlaceholder;
                                                                            SsfBarPlaceholderView topBarPlaceholder = (SsfBarPlaceholderView) ViewBindings.findChildViewById(rootView, id);
                                                                            if (topBarPlaceholder != null) {
                                                                                id = R.id.bottomBarPlaceholder;
                                                                                SsfBarPlaceholderView bottomBarPlaceholder = (SsfBarPlaceholderView) ViewBindings.findChildViewById(rootView, id);
                                                                                if (bottomBarPlaceholder != null) {
                                                                                    id = R.id.sectionLayout;
                                                                                    ConstraintLayout sectionLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (sectionLayout != null) {
                                                                                        id = R.id.summaryLayout;
                                                                                        ConstraintLayout summaryLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (summaryLayout != null) {
                                                                                            id = R.id.recyclerView;
                                                                                            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (recyclerView != null) {
                                                                                                id = R.id.primaryText;
                                                                                                MaterialTextView primaryText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (primaryText != null) {
                                                                                                    id = R.id.secondaryText;
                                                                                                    MaterialTextView secondaryText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (secondaryText != null) {
                                                                                                        id = R.id.firstValueText;
                                                                                                        MaterialTextView firstValueText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (firstValueText != null) {
                                                                                                            id = R.id.secondValueText;
                                                                                                            MaterialTextView secondValueText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (secondValueText != null) {
                                                                                                                id = R.id.thirdValueText;
                                                                                                                MaterialTextView thirdValueText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (thirdValueText != null) {
                                                                                                                    id = R.id.valueText4;
                                                                                                                    MaterialTextView valueText4 = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (valueText4 != null) {
                                                                                                                        id = R.id.valueText5;
                                                                                                                        MaterialTextView valueText5 = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (valueText5 != null) {
                                                                                                                            id = R.id.valueText6;
                                                                                                                            MaterialTextView valueText6 = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                            if (valueText6 != null) {
                                                                                                                                id = R.id.valueText7;
                                                                                                                                MaterialTextView valueText7 = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                if (valueText7 != null) {
                                                                                                                                    id = R.id.valueText8;
                                                                                                                                    MaterialTextView valueText8 = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (valueText8 != null) {
                                                                                                                                        id = R.id.valueText9;
                                                                                                                                        MaterialTextView valueText9 = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                        if (valueText9 != null) {
                                                                                                                                            id = R.id.footerRowLayout;
                                                                                                                                            ConstraintLayout footerRowLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                            if (footerRowLayout != null) {
                                                                                                                                                // Reached only when all 34 child lookups returned
                                                                                                                                                // non-null. The cast root is passed twice, matching
                                                                                                                                                // the constructor's first and seventeenth
                                                                                                                                                // parameters, which become rootLayout and
                                                                                                                                                // refreshLayout.
                                                                                                                                                return new ListScreenBinding(refreshLayout, imagePlaceholder, titleText, actionButton, subtitleText, detailText, headerLayout, containerFrame, iconImage, closeImage, arrowImage, avatarImage, contentLayout, footerLayout, bannerLayout, toolbarLayout, refreshLayout, emptyStateLayout, listPlaceholder, topBarPlaceholder, bottomBarPlaceholder, sectionLayout, summaryLayout, recyclerView, primaryText, secondaryText, firstValueText, secondValueText, thirdValueText, valueText4, valueText5, valueText6, valueText7, valueText8, valueText9, footerRowLayout);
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
                            }
                        }
                    }
                }
            }
        }
        // Reached only after some lookup returned null. getResourceName turns the saved integer ID
        // into its full resource name, so the message names the absent view rather than a raw
        // number.
        ErrorReporter.raise("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        // Runs only if ErrorReporter.raise returns normally; the caller then gets null instead of
        // a binding.
        return null;
    }
}
