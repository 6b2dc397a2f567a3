/*
 * Binds a summary card layout whose root is a MaterialCardView to its action button, scroll view,
 * title and body text. Both inflate overloads end in bind, which looks up the four children in
 * order and stops at the first absent one. The tracked ID lets the failure message name the
 * missing view.
 */
package unnamed;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

public final class SummaryCardBinding implements ViewBinding {
    public final MaterialButton actionButton;
    public final MaterialTextView bodyText;
    public final MaterialCardView rootCard;
    public final NestedScrollView scrollView;
    public final MaterialTextView titleText;

    public SummaryCardBinding(MaterialCardView cardView, MaterialButton actionButton, NestedScrollView scrollView, MaterialTextView titleText, MaterialTextView bodyText) {
        this.rootCard = cardView;
        this.actionButton = actionButton;
        this.scrollView = scrollView;
        this.titleText = titleText;
        this.bodyText = bodyText;
    }

    /**
     * The view passed in must be a MaterialCardView; a different root fails at the cast once all
     * children are found.
     */
    public static SummaryCardBinding bind(View view) {
        // The ID is updated before each lookup, so after a null it identifies the missing view for
        // the message.
        int i = CardViewIds.actionButton;
        MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(view, i);
        if (actionButton != null) {
            i = CardViewIds.scrollView;
            NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(view, i);
            if (scrollView != null) {
                i = CardViewIds.titleText;
                MaterialTextView titleText = (MaterialTextView) ViewBindings.findChildViewById(view, i);
                if (titleText != null) {
                    i = CardViewIds.bodyText;
                    MaterialTextView bodyText = (MaterialTextView) ViewBindings.findChildViewById(view, i);
                    if (bodyText != null) {
                        return new SummaryCardBinding((MaterialCardView) view, actionButton, scrollView, titleText, bodyText);
                    }
                }
            }
        }
        ErrorLogger.fail("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        // This is reached only if fail returns, and the caller then gets null instead of a
        // binding.
        return null;
    }

    public static SummaryCardBinding inflate(LayoutInflater layoutInflater, ViewGroup container, boolean attachToParent) {
        // Inflating without attaching returns the card itself, which bind casts; the optional
        // attach follows by hand.
        View view = layoutInflater.inflate(CardLayouts.summaryCard, container, false);
        if (attachToParent) {
            // With attachToParent true, the container must be non-null.
            container.addView(view);
        }
        return bind(view);
    }

    @Override
    public MaterialCardView getRoot() {
        return this.rootCard;
    }

    public static SummaryCardBinding inflate(LayoutInflater inflater) {
        // With a null container, no parent layout params are applied to the card.
        return inflate(inflater, null, false);
    }
}
