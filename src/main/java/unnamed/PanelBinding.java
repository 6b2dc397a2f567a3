/*
 * Gives typed access to the eight child views of the panel layout. inflate builds the layout from
 * PanelLayouts.panel and passes the root to bind, which looks up each view by its PanelIds entry
 * in a fixed order and constructs the binding only when all of them are found. A missing view's
 * resource name is passed to ErrorReporter.report and then thrown in a NullPointerException.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

/** Binding class for a panel layout with buttons and recycler. */
public final class PanelBinding implements androidx.viewbinding.ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton firstButton;

  @NonNull
  public final MaterialButton secondButton;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final ShapeableImageView shapeImage;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialTextView titleText;

  /**
   * Stores references unchecked; the null checks happen in bind, the only caller of this
   * constructor in this class.
   */
  public PanelBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton firstButton,
      @NonNull MaterialButton secondButton, @NonNull FrameLayout frameLayout,
      @NonNull AppCompatImageView imageView, @NonNull ShapeableImageView shapeImage,
      @NonNull ConstraintLayout contentLayout, @NonNull RecyclerView recyclerView,
      @NonNull MaterialTextView titleText) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.frameLayout = frameLayout;
    this.imageView = imageView;
    this.shapeImage = shapeImage;
    this.contentLayout = contentLayout;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static PanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent goes to the inflater with false so layout params come from it, while attaching is
    // done once, by addView below.
    View root = inflater.inflate(PanelLayouts.panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so a missing view is found only once the root is already in
    // parent.
    return bind(root);
  }

  /**
   * Fails at the first missing id in declaration order; the cast at the end requires the root to
   * be a ConstraintLayout.
   */
  @NonNull
  public static PanelBinding bind(@NonNull View rootView) {
    @Nullable MaterialButton firstButton, secondButton;
    @Nullable FrameLayout frameLayout;
    @Nullable AppCompatImageView imageView;
    @Nullable ShapeableImageView shapeImage;
    @Nullable ConstraintLayout contentLayout;
    @Nullable RecyclerView recyclerView;
    @Nullable MaterialTextView titleText;
    // Holds the id of the current lookup, so after break it identifies the missing view, for
    // example PanelIds.frameLayout when both buttons exist but the frame does not.
    int id;
    // Leaves the block with the id of the first view that is missing.
    missingId: {
      id = PanelIds.firstButton;
      // A view of another class under this id makes the cast throw ClassCastException rather than
      // reach the missing-view path.
      firstButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }
      id = PanelIds.secondButton;
      secondButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }
      id = PanelIds.frameLayout;
      frameLayout = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }
      id = PanelIds.imageView;
      imageView = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }
      id = PanelIds.shapeImage;
      shapeImage = (ShapeableImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (shapeImage == null) {
        break missingId;
      }
      id = PanelIds.contentLayout;
      contentLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }
      id = PanelIds.recyclerView;
      recyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }
      id = PanelIds.titleText;
      titleText = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      return new PanelBinding((ConstraintLayout) rootView, firstButton, secondButton, frameLayout, imageView, shapeImage, contentLayout, recyclerView, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message goes to ErrorReporter before the throw, so the report call happens even if a
    // caller later catches the exception.
    ErrorReporter.report("Missing required view with ID: ".concat(missingId));
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
