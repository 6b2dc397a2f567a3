/*
 * Gives typed access to the views of the detail screen layout. inflate builds the layout from
 * DetailScreenLayouts.detailScreen and hands its root to bind. bind finds each of the 28 child
 * views by its DetailScreenIds entry in a fixed order and only then calls the constructor, so an
 * instance obtained through inflate or bind holds a non-null reference in every field. If a lookup
 * fails, bind stops at the first missing view and throws with that view's resource name, and no
 * partial binding is returned.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds references only and creates no views of its own; every field is final, so a binding stays
 * tied to the one view tree it was built from.
 */
public final class DetailScreenBinding implements ViewBinding {
  /**
   * Root of the bound tree; bind casts the view it is given to this type, so the layout's top
   * element must be a ConstraintLayout.
   */
  @NonNull public final ConstraintLayout rootView;

  /**
   * Child view fields follow the order of the constructor parameters and of the lookups in bind,
   * so a new view has to be added at the same position in all three places.
   */
  @NonNull
  public final MaterialButton firstButton;

  @NonNull
  public final MaterialTextView headerText;

  @NonNull
  public final LinearLayout detailsLayout;

  @NonNull
  public final ConstraintLayout statusLayout;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final MaterialButton cardButton;

  @NonNull
  public final MaterialTextView cardTitle;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final MaterialTextView footerText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ShapeableImageView avatarImage;

  @NonNull
  public final MaterialButton footerButton;

  @NonNull
  public final MaterialTextView footerLabel;

  @NonNull
  public final ConstraintLayout toolbarLayout;

  @NonNull
  public final MaterialTextView toolbarText;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final MaterialTextView toolbarTitle;

  @NonNull
  public final ConstraintLayout panelLayout;

  @NonNull
  public final MaterialTextView panelText;

  @NonNull
  public final MaterialButton panelButton;

  @NonNull
  public final MaterialTextView panelLabel;

  @NonNull
  public final ConstraintLayout chipLayout;

  @NonNull
  public final MaterialTextView chipText;

  @NonNull
  public final MaterialButton chipButton;

  @NonNull
  public final MaterialTextView chipLabel;

  @NonNull
  public final ConstraintLayout chipContainer;

  @NonNull
  public final MaterialTextView chipCaption;

  /**
   * Stores the given references as they are, with no checks; bind is the path that null-checks
   * each view before calling this.
   */
  public DetailScreenBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton firstButton,
      @NonNull MaterialTextView headerText, @NonNull LinearLayout detailsLayout,
      @NonNull ConstraintLayout statusLayout, @NonNull NestedScrollView scrollView,
      @NonNull MaterialCardView cardView, @NonNull MaterialButton cardButton,
      @NonNull MaterialTextView cardTitle, @NonNull ConstraintLayout footerLayout,
      @NonNull MaterialTextView footerText, @NonNull ImageView iconImage,
      @NonNull ShapeableImageView avatarImage, @NonNull MaterialButton footerButton,
      @NonNull MaterialTextView footerLabel, @NonNull ConstraintLayout toolbarLayout,
      @NonNull MaterialTextView toolbarText, @NonNull MaterialToolbar toolbar,
      @NonNull MaterialTextView toolbarTitle, @NonNull ConstraintLayout panelLayout,
      @NonNull MaterialTextView panelText, @NonNull MaterialButton panelButton,
      @NonNull MaterialTextView panelLabel, @NonNull ConstraintLayout chipLayout,
      @NonNull MaterialTextView chipText, @NonNull MaterialButton chipButton,
      @NonNull MaterialTextView chipLabel, @NonNull ConstraintLayout chipContainer,
      @NonNull MaterialTextView chipCaption) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.headerText = headerText;
    this.detailsLayout = detailsLayout;
    this.statusLayout = statusLayout;
    this.scrollView = scrollView;
    this.cardView = cardView;
    this.cardButton = cardButton;
    this.cardTitle = cardTitle;
    this.footerLayout = footerLayout;
    this.footerText = footerText;
    this.iconImage = iconImage;
    this.avatarImage = avatarImage;
    this.footerButton = footerButton;
    this.footerLabel = footerLabel;
    this.toolbarLayout = toolbarLayout;
    this.toolbarText = toolbarText;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.panelLayout = panelLayout;
    this.panelText = panelText;
    this.panelButton = panelButton;
    this.panelLabel = panelLabel;
    this.chipLayout = chipLayout;
    this.chipText = chipText;
    this.chipButton = chipButton;
    this.chipLabel = chipLabel;
    this.chipContainer = chipContainer;
    this.chipCaption = chipCaption;
  }

  /**
   * Returns the same ConstraintLayout passed to the constructor, which is the view to place in a
   * hierarchy when inflate was not asked to attach it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the caller has to add getRoot() to a
   * hierarchy itself.
   */
  @NonNull
  public static DetailScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent is honored only through addView below; when it is true, parent must not be null
   * or addView throws.
   */
  @NonNull
  public static DetailScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent together with false lets the inflater take layout params from the parent
    // without adding the view, so attaching happens exactly once, in the next step.
    View root = inflater.inflate(DetailScreenLayouts.detailScreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing view is detected only after the root has already
    // been added to parent.
    return bind(root);
  }

  /**
   * Checks the 28 child views in declaration order and builds the binding only if all of them are
   * found.
   */
  @NonNull
  public static DetailScreenBinding bind(@NonNull View rootView) {
    // These locals are declared outside the labeled block and assigned inside it; by the
    // constructor call each one has passed its null check.
    @Nullable MaterialButton firstButton, cardButton, footerButton, panelButton, chipButton;
    @Nullable MaterialTextView headerText, cardTitle, footerText, footerLabel, toolbarText, toolbarTitle, panelText, panelLabel, chipText, chipLabel, chipCaption;
    @Nullable LinearLayout detailsLayout;
    @Nullable ConstraintLayout statusLayout, footerLayout, toolbarLayout, panelLayout, chipLayout, chipContainer;
    @Nullable NestedScrollView scrollView;
    @Nullable MaterialCardView cardView;
    @Nullable ImageView iconImage;
    @Nullable ShapeableImageView avatarImage;
    @Nullable MaterialToolbar toolbar;
    // Set just before each lookup, so when the block is left by break it names exactly the view
    // that was not found.
    int id;
    // Leaves the block with the id of the first view that is missing.
    missingId: {
      // Each step repeats the same set-id, look-up, null-check pattern, and the order of the steps
      // decides which id is reported when several views are missing.
      id = DetailScreenIds.firstButton;
      // Each cast assumes the layout declares the expected class; a view found under the id but of
      // another class throws ClassCastException here instead of the missing-view error.
      firstButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }
      // Example: if firstButton is found but headerText is not, id is left as
      // DetailScreenIds.headerText, the later lookups are skipped and the message names that
      // resource.
      id = DetailScreenIds.headerText;
      headerText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }
      id = DetailScreenIds.detailsLayout;
      detailsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }
      id = DetailScreenIds.statusLayout;
      statusLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (statusLayout == null) {
        break missingId;
      }
      id = DetailScreenIds.scrollView;
      scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }
      id = DetailScreenIds.cardView;
      cardView = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }
      id = DetailScreenIds.cardButton;
      cardButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (cardButton == null) {
        break missingId;
      }
      id = DetailScreenIds.cardTitle;
      cardTitle = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (cardTitle == null) {
        break missingId;
      }
      id = DetailScreenIds.footerLayout;
      footerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }
      id = DetailScreenIds.footerText;
      footerText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }
      id = DetailScreenIds.iconImage;
      iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }
      id = DetailScreenIds.avatarImage;
      avatarImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }
      id = DetailScreenIds.footerButton;
      footerButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (footerButton == null) {
        break missingId;
      }
      id = DetailScreenIds.footerLabel;
      footerLabel = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (footerLabel == null) {
        break missingId;
      }
      id = DetailScreenIds.toolbarLayout;
      toolbarLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      id = DetailScreenIds.toolbarText;
      toolbarText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (toolbarText == null) {
        break missingId;
      }
      id = DetailScreenIds.toolbar;
      toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      id = DetailScreenIds.toolbarTitle;
      toolbarTitle = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }
      id = DetailScreenIds.panelLayout;
      panelLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (panelLayout == null) {
        break missingId;
      }
      id = DetailScreenIds.panelText;
      panelText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (panelText == null) {
        break missingId;
      }
      id = DetailScreenIds.panelButton;
      panelButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (panelButton == null) {
        break missingId;
      }
      id = DetailScreenIds.panelLabel;
      panelLabel = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (panelLabel == null) {
        break missingId;
      }
      id = DetailScreenIds.chipLayout;
      chipLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (chipLayout == null) {
        break missingId;
      }
      id = DetailScreenIds.chipText;
      chipText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (chipText == null) {
        break missingId;
      }
      id = DetailScreenIds.chipButton;
      chipButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (chipButton == null) {
        break missingId;
      }
      id = DetailScreenIds.chipLabel;
      chipLabel = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (chipLabel == null) {
        break missingId;
      }
      id = DetailScreenIds.chipContainer;
      chipContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (chipContainer == null) {
        break missingId;
      }
      id = DetailScreenIds.chipCaption;
      chipCaption = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (chipCaption == null) {
        break missingId;
      }
      // Reached only when all 28 lookups succeeded; the cast of rootView throws ClassCastException
      // if the root is not a ConstraintLayout.
      return new DetailScreenBinding((ConstraintLayout) rootView, firstButton, headerText, detailsLayout, statusLayout, scrollView, cardView, cardButton, cardTitle, footerLayout, footerText, iconImage, avatarImage, footerButton, footerLabel, toolbarLayout, toolbarText, toolbar, toolbarTitle, panelLayout, panelText, panelButton, panelLabel, chipLayout, chipText, chipButton, chipLabel, chipContainer, chipCaption);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as an unchecked NullPointerException, so callers of inflate and bind
    // are not forced to handle it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
