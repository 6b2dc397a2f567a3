/*
 * Binds the views of the fragment_layout resource to typed fields so callers can reach them
 * without their own lookups. inflate builds the view tree from that layout, optionally adds it to
 * a parent, and hands the root to bind. bind finds each required child by id in a fixed order,
 * casts it to its expected widget type, and passes everything to the constructor, which only
 * stores the references. If any lookup finds nothing, bind reports the resource name of that id
 * and returns null instead of a binding, so both inflate methods can return null as well.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;

public final class FragmentLayoutBinding implements androidx.viewbinding.ViewBinding {
  /**
   * The top-level view of the tree; bind sets it to the same object as bottomLayout, since both
   * come from the view passed to bind.
   */
  public final ConstraintLayout rootView;

  public final Barrier barrier;

  public final MaterialButton firstButton;

  public final MaterialButton secondButton;

  public final MaterialButton thirdButton;

  public final MaterialDivider firstDivider;

  public final MaterialDivider secondDivider;

  public final MaterialDivider thirdDivider;

  public final TextInputEditText primaryInput;

  public final TextInputEditText secondaryInput;

  public final Guideline firstGuideline;

  public final Guideline secondGuideline;

  public final LinearProgressIndicator progressIndicator;

  public final ShapeableImageView firstImage;

  public final ShapeableImageView secondImage;

  public final ShapeableImageView thirdImage;

  public final FrameLayout frameContainer;

  public final ConstraintLayout contentLayout;

  public final LinearLayout linearContainer;

  public final ConstraintLayout topLayout;

  public final ConstraintLayout middleLayout;

  /**
   * This view is not looked up by id: bind fills it with the root view itself, so for bindings
   * built by bind it is the same reference as rootView.
   */
  public final ConstraintLayout bottomLayout;

  public final MaterialTextView firstText;

  public final MaterialTextView secondText;

  public final MaterialTextView thirdText;

  public final MaterialTextView fourthText;

  public final ConstraintLayout footerLayout;

  public final MaterialTextView extraTextOne;

  public final MaterialTextView extraTextTwo;

  public final MaterialTextView extraTextThree;

  public final MaterialTextView extraTextFour;

  public final MaterialTextView extraTextFive;

  public final MaterialTextView extraTextSix;

  /**
   * Stores each reference as given, without checking for null; bind calls it only once all 31
   * looked-up views have been found, so bindings it builds have no null fields.
   */
  public FragmentLayoutBinding(ConstraintLayout rootView, Barrier barrier,
      MaterialButton firstButton, MaterialButton secondButton, MaterialButton thirdButton,
      MaterialDivider firstDivider, MaterialDivider secondDivider, MaterialDivider thirdDivider,
      TextInputEditText primaryInput, TextInputEditText secondaryInput, Guideline firstGuideline,
      Guideline secondGuideline, LinearProgressIndicator progressIndicator,
      ShapeableImageView firstImage, ShapeableImageView secondImage, ShapeableImageView thirdImage,
      FrameLayout frameContainer, ConstraintLayout contentLayout, LinearLayout linearContainer,
      ConstraintLayout topLayout, ConstraintLayout middleLayout, ConstraintLayout bottomLayout,
      MaterialTextView firstText, MaterialTextView secondText, MaterialTextView thirdText,
      MaterialTextView fourthText, ConstraintLayout footerLayout, MaterialTextView extraTextOne,
      MaterialTextView extraTextTwo, MaterialTextView extraTextThree, MaterialTextView extraTextFour,
      MaterialTextView extraTextFive, MaterialTextView extraTextSix) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.firstDivider = firstDivider;
    this.secondDivider = secondDivider;
    this.thirdDivider = thirdDivider;
    this.primaryInput = primaryInput;
    this.secondaryInput = secondaryInput;
    this.firstGuideline = firstGuideline;
    this.secondGuideline = secondGuideline;
    this.progressIndicator = progressIndicator;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.frameContainer = frameContainer;
    this.contentLayout = contentLayout;
    this.linearContainer = linearContainer;
    this.topLayout = topLayout;
    this.middleLayout = middleLayout;
    this.bottomLayout = bottomLayout;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.footerLayout = footerLayout;
    this.extraTextOne = extraTextOne;
    this.extraTextTwo = extraTextTwo;
    this.extraTextThree = extraTextThree;
    this.extraTextFour = extraTextFour;
    this.extraTextFive = extraTextFive;
    this.extraTextSix = extraTextSix;
  }

  /**
   * Returns the root stored at construction, which for a binding built by bind is the view that
   * bind was given.
   */
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so no container is available to turn the root's
   * layout attributes into layout parameters.
   */
  public static FragmentLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so parent only supplies layout
    // parameters here; adding the root by hand below keeps the inflated root, not the parent, as
    // the view passed to bind.
    View root = inflater.inflate(R.layout.fragment_layout, parent, false);
    // parent must be non-null when attachToParent is true, otherwise addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    // May return null when a required view is missing; see bind.
    return bind(root);
  }

  /**
   * Expects rootView to be a ConstraintLayout whose descendants include each required id with the
   * matching widget type; a view of another type under one of these ids makes its cast throw
   * ClassCastException, while a missing id leads to the null return at the end.
   */
  public static FragmentLayoutBinding bind(View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the first view that was
    // not found.
    int id;
    // A labelled block: any break leaves it and skips the return inside, landing on the error path
    // after the block; the label may share its name with the String below because Java keeps
    // labels and variables in separate namespaces.
    missingId: {
      // Each step sets id before its lookup so that a failed lookup reports this id; the lookups
      // stop at the first miss, so later ids are not checked once one is missing.
      id = R.id.barrier;
      // findChildViewById returns null when no view with this id is found, and that null is what
      // each step tests to detect a missing view.
      Barrier barrier = (Barrier) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.firstButton;
      MaterialButton firstButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.secondButton;
      MaterialButton secondButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.thirdButton;
      MaterialButton thirdButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = R.id.firstDivider;
      MaterialDivider firstDivider = (MaterialDivider) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (firstDivider == null) {
        break missingId;
      }

      id = R.id.secondDivider;
      MaterialDivider secondDivider = (MaterialDivider) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondDivider == null) {
        break missingId;
      }

      id = R.id.thirdDivider;
      MaterialDivider thirdDivider = (MaterialDivider) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (thirdDivider == null) {
        break missingId;
      }

      id = R.id.primaryInput;
      TextInputEditText primaryInput = (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (primaryInput == null) {
        break missingId;
      }

      id = R.id.secondaryInput;
      TextInputEditText secondaryInput = (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondaryInput == null) {
        break missingId;
      }

      id = R.id.firstGuideline;
      Guideline firstGuideline = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (firstGuideline == null) {
        break missingId;
      }

      id = R.id.secondGuideline;
      Guideline secondGuideline = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondGuideline == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      LinearProgressIndicator progressIndicator = (LinearProgressIndicator) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.firstImage;
      ShapeableImageView firstImage = (ShapeableImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.secondImage;
      ShapeableImageView secondImage = (ShapeableImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.thirdImage;
      ShapeableImageView thirdImage = (ShapeableImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      id = R.id.frameContainer;
      FrameLayout frameContainer = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      ConstraintLayout contentLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.linearContainer;
      LinearLayout linearContainer = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (linearContainer == null) {
        break missingId;
      }

      id = R.id.topLayout;
      ConstraintLayout topLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.middleLayout;
      ConstraintLayout middleLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (middleLayout == null) {
        break missingId;
      }

      // The root is cast instead of searched for, so a root that is not a ConstraintLayout throws
      // ClassCastException here rather than taking the missing-view path; id still holds
      // middleLayout's id, but the next step overwrites it before any further break.
      ConstraintLayout bottomLayout = (ConstraintLayout) rootView;

      id = R.id.firstText;
      MaterialTextView firstText = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.secondText;
      MaterialTextView secondText = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.thirdText;
      MaterialTextView thirdText = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = R.id.fourthText;
      MaterialTextView fourthText = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (fourthText == null) {
        break missingId;
      }

      // The footer and the six extra texts follow the same pattern; the order of the steps only
      // decides which missing id gets reported when several are absent.
      id = R.id.footerLayout;
      ConstraintLayout footerLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.extraTextOne;
      MaterialTextView extraTextOne = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (extraTextOne == null) {
        break missingId;
      }

      id = R.id.extraTextTwo;
      MaterialTextView extraTextTwo = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (extraTextTwo == null) {
        break missingId;
      }

      id = R.id.extraTextThree;
      MaterialTextView extraTextThree = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (extraTextThree == null) {
        break missingId;
      }

      id = R.id.extraTextFour;
      MaterialTextView extraTextFour = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (extraTextFour == null) {
        break missingId;
      }

      id = R.id.extraTextFive;
      MaterialTextView extraTextFive = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (extraTextFive == null) {
        break missingId;
      }

      // This is the last of the 31 id lookups; passing it means every required view was found.
      id = R.id.extraTextSix;
      MaterialTextView extraTextSix = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (extraTextSix == null) {
        break missingId;
      }

      // bottomLayout is passed twice, as the root and as its own field, so both refer to the view
      // given to bind.
      return new FragmentLayoutBinding(bottomLayout, barrier, firstButton,
          secondButton, thirdButton, firstDivider, secondDivider, thirdDivider, primaryInput,
          secondaryInput, firstGuideline, secondGuideline, progressIndicator, firstImage,
          secondImage, thirdImage, frameContainer, contentLayout, linearContainer, topLayout,
          middleLayout, bottomLayout, firstText, secondText, thirdText, fourthText, footerLayout,
          extraTextOne, extraTextTwo, extraTextThree, extraTextFour, extraTextFive, extraTextSix);
    }
    // Reached only through a break; getResourceName turns the id into its full package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    ErrorReporter.report("Missing required view with ID: ".concat(missingId));
    // Callers, including both inflate methods, receive null instead of a binding and must check
    // for it before use.
    return null;
  }
}
