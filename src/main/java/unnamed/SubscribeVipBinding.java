/*
 * View binding for the subscription layout. inflate creates the layout's view tree, and bind looks
 * up eight required child views by id, returning a binding that holds them with the root cast to
 * ConstraintLayout. The lookups run in a fixed order, and the first missing view stops the chain:
 * its resource name goes to ErrorReporter.report and null is returned.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textview.MaterialTextView;

public final class SubscribeVipBinding implements androidx.viewbinding.ViewBinding {

    /**
     * The inflated root itself. bind casts it, so a root of any other type fails with
     * ClassCastException.
     */
    public final ConstraintLayout rootLayout;

    public final View divider;

    public final ConstraintLayout headerLayout;

    public final ConstraintLayout contentLayout;

    public final MaterialTextView discountText;

    public final MaterialTextView originalPriceText;

    public final MaterialTextView priceText;

    public final MaterialTextView subtitleText;

    public final MaterialTextView titleText;

    public SubscribeVipBinding(
            ConstraintLayout rootLayout,
            View divider,
            ConstraintLayout headerLayout,
            ConstraintLayout contentLayout,
            MaterialTextView titleText,
            MaterialTextView priceText,
            MaterialTextView originalPriceText,
            MaterialTextView discountText,
            MaterialTextView subtitleText
    ) {
        this.rootLayout = rootLayout;
        this.divider = divider;
        this.headerLayout = headerLayout;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.priceText = priceText;
        this.originalPriceText = originalPriceText;
        this.discountText = discountText;
        this.subtitleText = subtitleText;
    }

    /**
     * Inflates without a parent and never attaches.
     */
    public static SubscribeVipBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SubscribeVipBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so that the layout params are resolved against it. Attaching
        // is done separately below, under the control of attachToParent.
        View root = inflater.inflate(LayoutIds.subscribeVip, parent, false);
        // When attachToParent is true the parent must be non-null, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static SubscribeVipBinding bind(View root) {
        // id always holds the id currently being looked up, so when a lookup fails the error below
        // names that missing view.
        int id = ViewIds.divider;
        // The lookup order is divider, header, content, title, price, original price, discount,
        // subtitle. For example, if both title and price are missing, only the title id is
        // reported.
        View divider = androidx.viewbinding.ViewBindings.findChildViewById(root, id);
        if (divider != null) {
            id = ViewIds.headerLayout;
            ConstraintLayout headerLayout = androidx.viewbinding.ViewBindings.findChildViewById(root, id);
            if (headerLayout != null) {
                id = ViewIds.contentLayout;
                ConstraintLayout contentLayout = androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                if (contentLayout != null) {
                    id = ViewIds.titleText;
                    MaterialTextView titleText = androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                    if (titleText != null) {
                        id = ViewIds.priceText;
                        MaterialTextView priceText = androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                        if (priceText != null) {
                            id = ViewIds.originalPriceText;
                            MaterialTextView originalPriceText = androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                            if (originalPriceText != null) {
                                id = ViewIds.discountText;
                                MaterialTextView discountText = androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                if (discountText != null) {
                                    id = ViewIds.subtitleText;
                                    MaterialTextView subtitleText = androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                    if (subtitleText != null) {
                                        // The constructor takes the text views in a different
                                        // order from the field declarations, and the arguments
                                        // here follow its parameter order.
                                        return new SubscribeVipBinding(
                                                (ConstraintLayout) root,
                                                divider,
                                                headerLayout,
                                                contentLayout,
                                                titleText,
                                                priceText,
                                                originalPriceText,
                                                discountText,
                                                subtitleText);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns the failing id into
        // its resource name for the message.
        ErrorReporter.report("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        return null;
    }
}
