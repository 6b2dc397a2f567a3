/*
 * Maps the views of the sheet_bottom layout onto typed final fields. inflate builds the view tree
 * from R.layout.sheet_bottom, adds it to a parent if asked, and hands it to bind. bind looks up
 * each of the 44 child views by id in a fixed order and stops at the first one that is missing.
 * The constructor only stores the references, and getRoot returns the view given to bind. The
 * local id always holds the id of the last view searched for, which is how the error names the
 * missing one.
 */
package unnamed;

import android.view.LayoutInflater;
import com.welvefen.safesky.R;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

/**
 * Every field is final and set once by the constructor. An instance built by bind has no null
 * field, because bind creates one only after every lookup has succeeded.
 */
public final class SheetBottomBinding implements androidx.viewbinding.ViewBinding {
    public final MaterialButton actionButton;
    public final Chip chipFirst;
    public final Chip chipSecond;
    public final ConstraintLayout contentLayout;
    public final BottomSheetDragHandleView dragHandle;
    public final MaterialDivider dividerFirst;
    public final MaterialDivider dividerFourth;
    public final MaterialDivider dividerSecond;
    public final MaterialDivider dividerThird;
    public final ShapeableImageView imageFirst;
    public final ShapeableImageView imageFourth;
    public final ShapeableImageView imageSecond;
    public final ShapeableImageView imageThird;
    public final ConstraintLayout layoutFirst;
    public final ConstraintLayout layoutSecond;
    public final ConstraintLayout layoutThird;
    public final ConstraintLayout layoutFourth;
    public final ConstraintLayout layoutFifth;
    public final ConstraintLayout layoutSixth;
    public final ConstraintLayout layoutSeventh;
    /**
     * Unlike the other fields, this one is not found by id: it is the view passed to bind, cast to
     * ConstraintLayout.
     */
    public final ConstraintLayout rootLayout;
    public final MaterialTextView textFirst;
    public final MaterialTextView textSecond;
    public final MaterialTextView textThird;
    public final MaterialTextView textFourth;
    public final MaterialTextView textFifth;
    public final MaterialTextView textSixth;
    public final MaterialTextView textSeventh;
    public final MaterialTextView textEighth;
    public final MaterialTextView textNinth;
    public final MaterialTextView textTenth;
    public final MaterialTextView textEleventh;
    public final MaterialTextView textTwelfth;
    public final MaterialTextView textThirteenth;
    public final MaterialTextView textFourteenth;
    public final MaterialTextView textFifteenth;
    public final MaterialTextView textSixteenth;
    public final MaterialTextView textSeventeenth;
    public final MaterialTextView textEighteenth;
    public final MaterialTextView textNineteenth;
    public final MaterialTextView textTwentieth;
    public final MaterialTextView textTwentyFirst;
    public final MaterialTextView textTwentySecond;
    public final MaterialTextView textTwentyThird;
    public final MaterialTextView textTwentyFourth;

    /**
     * The parameters follow bind's lookup order, not the field order: content, button, chips,
     * handle, images, layouts, texts, dividers. Many share a type, with two Chips, four images,
     * seven layouts, twenty-four texts and four dividers. The compiler will not catch two of the
     * same type being swapped, and a swap would silently point a field at the wrong view.
     */
    public SheetBottomBinding(ConstraintLayout rootLayout, ConstraintLayout contentLayout, MaterialButton actionButton, Chip chipFirst, Chip chipSecond, BottomSheetDragHandleView dragHandle, ShapeableImageView imageFirst, ShapeableImageView imageSecond, ShapeableImageView imageThird, ShapeableImageView imageFourth, ConstraintLayout layoutFirst, ConstraintLayout layoutSecond, ConstraintLayout layoutThird, ConstraintLayout layoutFourth, ConstraintLayout layoutFifth, ConstraintLayout layoutSixth, ConstraintLayout layoutSeventh, MaterialTextView textFirst, MaterialTextView textSecond, MaterialTextView textThird, MaterialTextView textFourth, MaterialTextView textFifth, MaterialTextView textSixth, MaterialTextView textSeventh, MaterialTextView textEighth, MaterialTextView textNinth, MaterialTextView textTenth, MaterialTextView textEleventh, MaterialTextView textTwelfth, MaterialTextView textThirteenth, MaterialTextView textFourteenth, MaterialTextView textFifteenth, MaterialTextView textSixteenth, MaterialTextView textSeventeenth, MaterialTextView textEighteenth, MaterialTextView textNineteenth, MaterialTextView textTwentieth, MaterialTextView textTwentyFirst, MaterialTextView textTwentySecond, MaterialTextView textTwentyThird, MaterialTextView textTwentyFourth, MaterialDivider dividerFirst, MaterialDivider dividerSecond, MaterialDivider dividerThird, MaterialDivider dividerFourth) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.actionButton = actionButton;
        this.chipFirst = chipFirst;
        this.chipSecond = chipSecond;
        this.dragHandle = dragHandle;
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        this.imageThird = imageThird;
        this.imageFourth = imageFourth;
        this.layoutFirst = layoutFirst;
        this.layoutSecond = layoutSecond;
        this.layoutThird = layoutThird;
        this.layoutFourth = layoutFourth;
        this.layoutFifth = layoutFifth;
        this.layoutSixth = layoutSixth;
        this.layoutSeventh = layoutSeventh;
        this.textFirst = textFirst;
        this.textSecond = textSecond;
        this.textThird = textThird;
        this.textFourth = textFourth;
        this.textFifth = textFifth;
        this.textSixth = textSixth;
        this.textSeventh = textSeventh;
        this.textEighth = textEighth;
        this.textNinth = textNinth;
        this.textTenth = textTenth;
        this.textEleventh = textEleventh;
        this.textTwelfth = textTwelfth;
        this.textThirteenth = textThirteenth;
        this.textFourteenth = textFourteenth;
        this.textFifteenth = textFifteenth;
        this.textSixteenth = textSixteenth;
        this.textSeventeenth = textSeventeenth;
        this.textEighteenth = textEighteenth;
        this.textNineteenth = textNineteenth;
        this.textTwentieth = textTwentieth;
        this.textTwentyFirst = textTwentyFirst;
        this.textTwentySecond = textTwentySecond;
        this.textTwentyThird = textTwentyThird;
        this.textTwentyFourth = textTwentyFourth;
        this.dividerFirst = dividerFirst;
        this.dividerSecond = dividerSecond;
        this.dividerThird = dividerThird;
        this.dividerFourth = dividerFourth;
    }

    @Override
    public ConstraintLayout getRoot() {
        // Returns the view bind received, the same one inflate created.
        return this.rootLayout;
    }

    public static SheetBottomBinding inflate(LayoutInflater layoutInflater) {
        // A null parent and false mean the inflated view is not attached anywhere. Without a
        // parent, LayoutInflater also cannot build layout params for the root from viewGroup.
        return inflate(layoutInflater, null, false);
    }

    public static SheetBottomBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Always passes false, so LayoutInflater never attaches the view itself. A non-null
        // viewGroup is still used to build the root's layout params. Attaching is left to the
        // explicit addView below.
        View inflated = layoutInflater.inflate(R.layout.sheet_bottom, viewGroup, false);
        if (attachToParent) {
            // With attachToParent true, viewGroup must be non-null, or this call throws
            // NullPointerException.
            viewGroup.addView(inflated);
        }
        // The view is bound whether or not it was added to the parent.
        return bind(inflated);
    }

    // Looks up every child view; the first one that is missing is reported by its resource name.
    public static SheetBottomBinding bind(View view) {
        MaterialButton actionButton;
        Chip chipFirst;
        Chip chipSecond;
        BottomSheetDragHandleView dragHandle;
        ShapeableImageView imageFirst;
        ShapeableImageView imageSecond;
        ShapeableImageView imageThird;
        ShapeableImageView imageFourth;
        // content_layout is searched first. The id variable is updated before every lookup so
        // that, when one fails, it still names the view that was not found.
        int id = R.id.content_layout;
        ConstraintLayout contentLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        // The && chain runs left to right and stops at the first null result, so later lookups
        // never run. Each assignment inside a condition both stores the view and sets id. If
        // image_second and divider_fourth are both missing, only image_second is reported. Each
        // result is cast to its field type, so a view with the right id but a different class
        // throws ClassCastException here instead of reaching the missing-view message.
        if (contentLayout != null && (actionButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(view, (id = R.id.action_button))) != null && (chipFirst = (Chip) androidx.viewbinding.ViewBindings.findChildViewById(view, (id = R.id.chip_first))) != null && (chipSecond = (Chip) androidx.viewbinding.ViewBindings.findChildViewById(view, (id = R.id.chip_second))) != null && (dragHandle = (BottomSheetDragHandleView) androidx.viewbinding.ViewBindings.findChildViewById(view, (id = R.id.drag_handle))) != null && (imageFirst = (ShapeableImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, (id = R.id.image_first))) != null && (imageSecond = (ShapeableImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, (id = R.id.image_second))) != null && (imageThird = (ShapeableImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, (id = R.id.image_third))) != null && (imageFourth = (ShapeableImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, (id = R.id.image_fourth))) != null) {
            // From here each lookup sits in its own nested if, with the same effect as the chain
            // above. A block runs only when the previous view was found, and a null result skips
            // every block below it and falls through to the error.
            id = R.id.layout_first;
            ConstraintLayout layoutFirst = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (layoutFirst != null) {
                id = R.id.layout_second;
                ConstraintLayout layoutSecond = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                if (layoutSecond != null) {
                    id = R.id.layout_third;
                    ConstraintLayout layoutThird = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                    if (layoutThird != null) {
                        id = R.id.layout_fourth;
                        ConstraintLayout layoutFourth = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                        if (layoutFourth != null) {
                            id = R.id.layout_fifth;
                            ConstraintLayout layoutFifth = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                            if (layoutFifth != null) {
                                id = R.id.layout_sixth;
                                ConstraintLayout layoutSixth = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                if (layoutSixth != null) {
                                    id = R.id.layout_seventh;
                                    ConstraintLayout layoutSeventh = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                    if (layoutSeventh != null) {
                                        // The 24 text views are searched from text_first to
                                        // text_twenty_fourth. As a traced example, if text_fifth
                                        // is missing, the 20 lookups before it succeed (content,
                                        // button, 2 chips, handle, 4 images, 7 layouts and texts
                                        // one to four). id then becomes R.id.text_fifth, that
                                        // lookup returns null, and control falls through to the
                                        // message.
                                        id = R.id.text_first;
                                        MaterialTextView textFirst = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                        if (textFirst != null) {
                                            id = R.id.text_second;
                                            MaterialTextView textSecond = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                            if (textSecond != null) {
                                                id = R.id.text_third;
                                                MaterialTextView textThird = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                if (textThird != null) {
                                                    id = R.id.text_fourth;
                                                    MaterialTextView textFourth = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                    if (textFourth != null) {
                                                        id = R.id.text_fifth;
                                                        MaterialTextView textFifth = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                        if (textFifth != null) {
                                                            id = R.id.text_sixth;
                                                            MaterialTextView textSixth = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                            if (textSixth != null) {
                                                                id = R.id.text_seventh;
                                                                MaterialTextView textSeventh = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                if (textSeventh != null) {
                                                                    id = R.id.text_eighth;
                                                                    MaterialTextView textEighth = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                    if (textEighth != null) {
                                                                        id = R.id.text_ninth;
                                                                        MaterialTextView textNinth = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                        if (textNinth != null) {
                                                                            id = R.id.text_tenth;
                                                                            MaterialTextView textTenth = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                            if (textTenth != null) {
                                                                                id = R.id.text_eleventh;
                                                                                MaterialTextView textEleventh = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                                if (textEleventh != null) {
                                                                                    id = R.id.text_twelfth;
                                                                                    MaterialTextView textTwelfth = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                                    if (textTwelfth != null) {
                                                                                        id = R.id.text_thirteenth;
                                                                                        MaterialTextView textThirteenth = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                                        if (textThirteenth != null) {
                                                                                            id = R.id.text_fourteenth;
                                                                                            MaterialTextView textFourteenth = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                                            if (textFourteenth != null) {
                                                                                                id = R.id.text_fifteenth;
                                                                                                MaterialTextView textFifteenth = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                                                if (textFifteenth != null) {
                                                                                                    id = R.id.text_sixteenth;
                                                                                                    MaterialTextView textSixteenth = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                                                    if (textSixteenth != null) {
                                                                                                        id = R.id.text_seventeenth;
                                                                                                        MaterialTextView textSeventeenth = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                                                        if (textSeventeenth != null) {
                                                                                                            id = R.id.text_eighteenth;
                                                                                                            MaterialTextView textEighteenth = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                                                            if (textEighteenth != null) {
                                                                                                                id = R.id.text_nineteenth;
                                                                                                                MaterialTextView textNineteenth = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                                                                if (textNineteenth != null) {
                                                                                                                    id = R.id.text_twentieth;
                                                                                                                    MaterialTextView textTwentieth = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                                                                    if (textTwentieth != null) {
                                                                                                                        id = R.id.text_twenty_first;
                                                                                                                        MaterialTextView textTwentyFirst = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                                                                        if (textTwentyFirst != null) {
                                                                                                                            id = R.id.text_twenty_second;
                                                                                                                            MaterialTextView textTwentySecond = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                                                                            if (textTwentySecond != null) {
                                                                                                                                id = R.id.text_twenty_third;
                                                                                                                                MaterialTextView textTwentyThird = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                                                                                if (textTwentyThird != null) {
                                                                                                                                    id = R.id.text_twenty_fourth;
                                                                                                                                    MaterialTextView textTwentyFourth = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                                                                                    if (textTwentyFourth != null) {
                                                                                                                                        // The four dividers are searched last, so a missing
                                                                                                                                        // divider is reported only when every view before it
                                                                                                                                        // exists.
                                                                                                                                        id = R.id.divider_first;
                                                                                                                                        MaterialDivider dividerFirst = (MaterialDivider) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                                                                                        if (dividerFirst != null) {
                                                                                                                                            id = R.id.divider_second;
                                                                                                                                            MaterialDivider dividerSecond = (MaterialDivider) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                                                                                            if (dividerSecond != null) {
                                                                                                                                                id = R.id.divider_third;
                                                                                                                                                MaterialDivider dividerThird = (MaterialDivider) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                                                                                                if (dividerThird != null) {
                                                                                                                                                    id = R.id.divider_fourth;
                                                                                                                                                    MaterialDivider dividerFourth = (MaterialDivider) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                                                                                                                    if (dividerFourth != null) {
                                                                                                                                                        // Reached only after all 44 lookups succeed. The
                                                                                                                                                        // cast of view to ConstraintLayout throws
                                                                                                                                                        // ClassCastException if the layout's root is another
                                                                                                                                                        // type.
                                                                                                                                                        return new SheetBottomBinding((ConstraintLayout) view, contentLayout, actionButton, chipFirst, chipSecond, dragHandle, imageFirst, imageSecond, imageThird, imageFourth, layoutFirst, layoutSecond, layoutThird, layoutFourth, layoutFifth, layoutSixth, layoutSeventh, textFirst, textSecond, textThird, textFourth, textFifth, textSixth, textSeventh, textEighth, textNinth, textTenth, textEleventh, textTwelfth, textThirteenth, textFourteenth, textFifteenth, textSixteenth, textSeventeenth, textEighteenth, textNineteenth, textTwentieth, textTwentyFirst, textTwentySecond, textTwentyThird, textTwentyFourth, dividerFirst, dividerSecond, dividerThird, dividerFourth);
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
            }
        }
        // Reached only when a lookup returned null. getResourceName turns id into its full
        // package:type/entry name, for example one ending in id/text_fifth.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        // ErrorReporter.report throws with the message, so bind and inflate never return null.
        ErrorReporter.report(message);
        return null;
    }
}
