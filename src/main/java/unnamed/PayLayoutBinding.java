/*
 * Binds the views of the pay layout to typed fields so callers reach them without repeated
 * lookups. inflate builds the view tree from PayLayouts.pay_layout and hands its root to bind,
 * which finds each of 26 child views by resource id in a fixed order and casts each to its field's
 * type. A PayLayoutBinding is built only when every lookup succeeds, and the root itself is then
 * cast to ConstraintLayout. The first missing view stops the search and is reported by its
 * resource name, and bind returns null once reporting returns. Every field is final and set once,
 * in the constructor.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.selsafen.feature.pay.SsfPayArtworkView;

/**
 * Implements the androidx ViewBinding interface so generic code can reach the root through
 * getRoot. No field is null in an instance made by bind, because bind constructs one only after
 * all 26 lookups have returned views.
 */
public final class PayLayoutBinding implements androidx.viewbinding.ViewBinding {
    /**
     * The ConstraintLayout is also this root.
     */
    public final ConstraintLayout root;
    /**
     * Each view field below is filled by bind from one PayIds id, named in its comment; field
     * names and ids do not always match, so go by the id. This one comes from iv_logo.
     */
    public final ShapeableImageView imageView;
    /**
     * From tv_title, the header title text, not from footer_tv_title.
     */
    public final MaterialTextView titleText;
    /**
     * From btn_header.
     */
    public final MaterialButton actionButton;
    /**
     * From divider_header; dividerTwo comes from divider_product and dividerThree from
     * divider_description.
     */
    public final MaterialDivider dividerOne;
    public final MaterialDivider dividerTwo;
    public final MaterialDivider dividerThree;
    /**
     * From footer_content, not footer_container; the field named footer holds footer_container.
     */
    public final ConstraintLayout container;
    /**
     * From the sv id.
     */
    public final NestedScrollView scrollView;
    /**
     * From the poster id.
     */
    public final SsfPayArtworkView artworkView;
    /**
     * From cost; originalPriceText comes from original_cost and discountText from discount.
     */
    public final MaterialTextView priceText;
    public final MaterialTextView originalPriceText;
    public final MaterialTextView discountText;
    /**
     * From description, a text view distinct from the description_bar group held in sectionFive.
     */
    public final MaterialTextView descriptionText;
    /**
     * From header_logo, and sectionTwo from header_title; both are ConstraintLayout groups, not
     * the logo image or the title text above.
     */
    public final ConstraintLayout sectionOne;
    public final ConstraintLayout sectionTwo;
    /**
     * From product; sectionFour comes from promotion.
     */
    public final ConstraintLayout sectionThree;
    public final ConstraintLayout sectionFour;
    /**
     * From description_bar.
     */
    public final ConstraintLayout sectionFive;
    /**
     * From price_decline_guide.
     */
    public final Guideline guideline;
    /**
     * From footer_container, the id whose name matches this field; compare container.
     */
    public final ConstraintLayout footer;
    /**
     * From footer_tv_title; footerPriceText comes from footer_tv_price.
     */
    public final MaterialTextView footerTitleText;
    public final MaterialTextView footerPriceText;
    /**
     * From footer_tv_subname.
     */
    public final MaterialTextView footerNoteText;
    /**
     * From footer_tv_status_detail.
     */
    public final MaterialTextView footerDetailText;
    /**
     * From footer_tv_status_desc.
     */
    public final MaterialTextView footerLabelText;
    /**
     * From footer_tv_subscribers.
     */
    public final MaterialTextView footerValueText;

    /**
     * Parameters follow field declaration order, and bind passes its views in that same order.
     * Many arguments share a type, so swapped arguments would still compile and silently bind the
     * wrong views; a reordered parameter must be matched at the call in bind.
     */
    public PayLayoutBinding(final ConstraintLayout root, final ShapeableImageView imageView,
                             final MaterialTextView titleText, final MaterialButton actionButton,
                             final MaterialDivider dividerOne, final MaterialDivider dividerTwo,
                             final MaterialDivider dividerThree, final ConstraintLayout container,
                             final NestedScrollView scrollView, final SsfPayArtworkView artworkView,
                             final MaterialTextView priceText, final MaterialTextView originalPriceText,
                             final MaterialTextView discountText, final MaterialTextView descriptionText,
                             final ConstraintLayout sectionOne, final ConstraintLayout sectionTwo,
                             final ConstraintLayout sectionThree, final ConstraintLayout sectionFour,
                             final ConstraintLayout sectionFive, final Guideline guideline,
                             final ConstraintLayout footer, final MaterialTextView footerTitleText,
                             final MaterialTextView footerPriceText, final MaterialTextView footerNoteText,
                             final MaterialTextView footerDetailText, final MaterialTextView footerLabelText,
                             final MaterialTextView footerValueText) {
        // Assignments only: the objects the caller passed become the public fields, with no
        // copying or null checks.
        this.root = root;
        this.imageView = imageView;
        this.titleText = titleText;
        this.actionButton = actionButton;
        this.dividerOne = dividerOne;
        this.dividerTwo = dividerTwo;
        this.dividerThree = dividerThree;
        this.container = container;
        this.scrollView = scrollView;
        this.artworkView = artworkView;
        this.priceText = priceText;
        this.originalPriceText = originalPriceText;
        this.discountText = discountText;
        this.descriptionText = descriptionText;
        this.sectionOne = sectionOne;
        this.sectionTwo = sectionTwo;
        this.sectionThree = sectionThree;
        this.sectionFour = sectionFour;
        this.sectionFive = sectionFive;
        this.guideline = guideline;
        this.footer = footer;
        this.footerTitleText = footerTitleText;
        this.footerPriceText = footerPriceText;
        this.footerNoteText = footerNoteText;
        this.footerDetailText = footerDetailText;
        this.footerLabelText = footerLabelText;
        this.footerValueText = footerValueText;
    }

    /**
     * Expects rootView to be the ConstraintLayout root of pay_layout, or a view with the same ids.
     * A view found under an id but of another class throws ClassCastException at its cast instead
     * of being reported as missing.
     */
    public static PayLayoutBinding bind(final View rootView) {
        // id is reassigned before every lookup, so after a failed lookup it still names the
        // missing view; the error message at the end relies on this.
        int id = PayIds.ssf_pay_iv_logo;
        // findChildViewById returns null when no descendant has the id, which skips every nested
        // block and drops to the error path.
        final ShapeableImageView imageView = (ShapeableImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (imageView != null) {
            // Lookup order decides which id is reported when several are missing: a root lacking
            // both the title and the footer views gets a message naming only the title id.
            id = PayIds.ssf_pay_tv_title;
            final MaterialTextView titleText = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = PayIds.ssf_pay_btn_header;
                final MaterialButton actionButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (actionButton != null) {
                    id = PayIds.ssf_pay_divider_header;
                    final MaterialDivider dividerOne = (MaterialDivider) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if (dividerOne != null) {
                        id = PayIds.ssf_pay_divider_product;
                        final MaterialDivider dividerTwo = (MaterialDivider) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        if (dividerTwo != null) {
                            id = PayIds.ssf_pay_divider_description;
                            final MaterialDivider dividerThree = (MaterialDivider) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                            if (dividerThree != null) {
                                id = PayIds.ssf_pay_footer_content;
                                final ConstraintLayout container = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                if (container != null) {
                                    // Views nested at any depth below the root are found, since
                                    // each child's findViewById searches its own subtree.
                                    id = PayIds.ssf_pay_sv;
                                    final NestedScrollView scrollView = (NestedScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                    if (scrollView != null) {
                                        // The poster lookup is cast to a custom view class, so a
                                        // layout that uses a plain View under this id throws
                                        // ClassCastException.
                                        id = PayIds.ssf_pay_poster;
                                        final SsfPayArtworkView artworkView = (SsfPayArtworkView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                        if (artworkView != null) {
                                            id = PayIds.ssf_pay_cost;
                                            final MaterialTextView priceText = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                            if (priceText != null) {
                                                id = PayIds.ssf_pay_original_cost;
                                                final MaterialTextView originalPriceText = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                if (originalPriceText != null) {
                                                    id = PayIds.ssf_pay_discount;
                                                    final MaterialTextView discountText = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                    if (discountText != null) {
                                                        id = PayIds.ssf_pay_description;
                                                        final MaterialTextView descriptionText = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                        if (descriptionText != null) {
                                                            id = PayIds.ssf_pay_header_logo;
                                                            final ConstraintLayout sectionOne = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                            if (sectionOne != null) {
                                                                id = PayIds.ssf_pay_header_title;
                                                                final ConstraintLayout sectionTwo = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                if (sectionTwo != null) {
                                                                    id = PayIds.ssf_pay_product;
                                                                    final ConstraintLayout sectionThree = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                    if (sectionThree != null) {
                                                                        id = PayIds.ssf_pay_promotion;
                                                                        final ConstraintLayout sectionFour = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                        if (sectionFour != null) {
                                                                            id = PayIds.ssf_pay_description_bar;
                                                                            final ConstraintLayout sectionFive = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                            if (sectionFive != null) {
                                                                                // A Guideline draws nothing, but it sits in the view
                                                                                // tree and is found by id like any other child.
                                                                                id = PayIds.ssf_pay_price_decline_guide;
                                                                                final Guideline guideline = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                                if (guideline != null) {
                                                                                    // footer_container is looked up after
                                                                                    // footer_content, so when both are missing the
                                                                                    // message names footer_content.
                                                                                    id = PayIds.ssf_pay_footer_container;
                                                                                    final ConstraintLayout footer = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                                    if (footer != null) {
                                                                                        id = PayIds.ssf_pay_footer_tv_title;
                                                                                        final MaterialTextView footerTitleText = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                                        if (footerTitleText != null) {
                                                                                            id = PayIds.ssf_pay_footer_tv_price;
                                                                                            final MaterialTextView footerPriceText = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                                            if (footerPriceText != null) {
                                                                                                id = PayIds.ssf_pay_footer_tv_subname;
                                                                                                final MaterialTextView footerNoteText = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                                                if (footerNoteText != null) {
                                                                                                    id = PayIds.ssf_pay_footer_tv_status_detail;
                                                                                                    final MaterialTextView footerDetailText = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (footerDetailText != null) {
                                                                                                        id = PayIds.ssf_pay_footer_tv_status_desc;
                                                                                                        final MaterialTextView footerLabelText = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (footerLabelText != null) {
                                                                                                            id = PayIds.ssf_pay_footer_tv_subscribers;
                                                                                                            final MaterialTextView footerValueText = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (footerValueText != null) {
                                                                                                                // Reached only when all 26 lookups returned views.
                                                                                                                // The root is cast to ConstraintLayout here, so a
                                                                                                                // root of another type throws ClassCastException
                                                                                                                // even though every child was found.
                                                                                                                return new PayLayoutBinding((ConstraintLayout) rootView,
                                                                                                                        imageView, titleText, actionButton, dividerOne, dividerTwo,
                                                                                                                        dividerThree, container, scrollView, artworkView, priceText,
                                                                                                                        originalPriceText, discountText, descriptionText, sectionOne,
                                                                                                                        sectionTwo, sectionThree, sectionFour, sectionFive,
                                                                                                                        guideline, footer, footerTitleText, footerPriceText,
                                                                                                                        footerNoteText, footerDetailText, footerLabelText,
                                                                                                                        footerValueText);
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
        // Reached after the first null lookup. getResourceName expands id to its full
        // package:type/entry form, so if the discount view is missing the message ends with that
        // id's full resource name.
        ErrorReporter.report("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        // Callers must check for null, since both inflate overloads return this result unchanged.
        return null;
    }

    /**
     * Inflates detached, passing parent only so the root gets layout params suited to it, then
     * adds the view when attachToParent is true, and binds it.
     */
    public static PayLayoutBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        final View v = inflater.inflate(PayLayouts.pay_layout, parent, false);
        if (attachToParent) {
            parent.addView(v);
        }
        // Returns null if bind finds a view missing, even when the view has already been added to
        // parent.
        return bind(v);
    }

    /**
     * Passes no parent, so the root gets no layout params from a parent and is not attached.
     */
    public static PayLayoutBinding inflate(final LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Returns the ConstraintLayout that was cast from the root in bind and stored at construction.
     */
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
