/*
 * Holds typed references to a ConstraintLayout root and twenty-three required children: a refresh
 * button, two shapeable icons, six constraint panels and a linear panel. The rest are an image, a
 * RecyclerView, a ChildRecyclerView, a ParentNestedScrollView, a slider, seven labels and a
 * divider. bind looks up each child by id in field order, stops at the first one missing and
 * reports its resource name; otherwise it builds the binding. Both inflate overloads inflate the
 * layout unattached and pass its root to bind, so the binding wraps the layout's own root.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.welvefen.feature.weather.ChildRecyclerView;
import com.welvefen.feature.weather.ParentNestedScrollView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.slider.Slider;
import com.google.android.material.textview.MaterialTextView;

public final class ViewBindingWeatherMain implements androidx.viewbinding.ViewBinding {
  /**
   * The layout root, returned by getRoot; it is the same view that was passed to bind.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Set once by the constructor; after a successful bind, every field refers to a view that was
   * found under rootView.
   */
  @NonNull
  public final MaterialButton refreshButton;

  @NonNull
  public final ShapeableImageView iconOne;

  @NonNull
  public final ShapeableImageView iconTwo;

  @NonNull
  public final ConstraintLayout panelOne;

  @NonNull
  public final ConstraintLayout panelTwo;

  @NonNull
  public final ConstraintLayout panelThree;

  @NonNull
  public final ConstraintLayout panelFour;

  @NonNull
  public final ConstraintLayout panelFive;

  @NonNull
  public final ConstraintLayout panelSix;

  @NonNull
  public final LinearLayout linearPanel;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ChildRecyclerView childRecycler;

  @NonNull
  public final ParentNestedScrollView parentScroll;

  @NonNull
  public final Slider slider;

  @NonNull
  public final MaterialTextView labelOne;

  @NonNull
  public final MaterialTextView labelTwo;

  @NonNull
  public final MaterialTextView labelThree;

  @NonNull
  public final MaterialTextView labelFour;

  @NonNull
  public final MaterialTextView labelFive;

  @NonNull
  public final MaterialTextView labelSix;

  @NonNull
  public final MaterialTextView labelSeven;

  @NonNull
  public final MaterialDivider divider;

  public ViewBindingWeatherMain(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton refreshButton, @NonNull ShapeableImageView iconOne,
      @NonNull ShapeableImageView iconTwo, @NonNull ConstraintLayout panelOne,
      @NonNull ConstraintLayout panelTwo, @NonNull ConstraintLayout panelThree,
      @NonNull ConstraintLayout panelFour, @NonNull ConstraintLayout panelFive,
      @NonNull ConstraintLayout panelSix, @NonNull LinearLayout linearPanel,
      @NonNull AppCompatImageView iconImage, @NonNull RecyclerView recyclerView,
      @NonNull ChildRecyclerView childRecycler, @NonNull ParentNestedScrollView parentScroll,
      @NonNull Slider slider, @NonNull MaterialTextView labelOne, @NonNull MaterialTextView labelTwo,
      @NonNull MaterialTextView labelThree, @NonNull MaterialTextView labelFour,
      @NonNull MaterialTextView labelFive, @NonNull MaterialTextView labelSix,
      @NonNull MaterialTextView labelSeven, @NonNull MaterialDivider divider) {
    this.rootView = rootView;
    this.refreshButton = refreshButton;
    this.iconOne = iconOne;
    this.iconTwo = iconTwo;
    this.panelOne = panelOne;
    this.panelTwo = panelTwo;
    this.panelThree = panelThree;
    this.panelFour = panelFour;
    this.panelFive = panelFive;
    this.panelSix = panelSix;
    this.linearPanel = linearPanel;
    this.iconImage = iconImage;
    this.recyclerView = recyclerView;
    this.childRecycler = childRecycler;
    this.parentScroll = parentScroll;
    this.slider = slider;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.labelFive = labelFive;
    this.labelSix = labelSix;
    this.labelSeven = labelSeven;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBindingWeatherMain inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attachment; with no parent, the root's layout parameters from the XML
    // are not applied until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBindingWeatherMain inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout root itself, which bind needs;
    // with true it would return parent instead.
    View root = inflater.inflate(WeatherLayoutIds.weatherMain, parent, false);
    // Attaching is done by hand afterwards, and parent must be non-null when attachToParent is
    // true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBindingWeatherMain bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // id is set before each lookup so that, if the lookup fails, it names the view that was
      // missing.
      id = WeatherViewIds.refreshButton;
      // findChildViewById searches the descendants below rootView; a view carrying the id on
      // rootView itself is not matched.
      MaterialButton refreshButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = WeatherViewIds.iconOne;
      ShapeableImageView iconOne = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (iconOne == null) {
        break missingId;
      }

      id = WeatherViewIds.iconTwo;
      ShapeableImageView iconTwo = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (iconTwo == null) {
        break missingId;
      }

      // The six panels are checked in sequence; the first missing one ends bind, and none after it
      // are looked up.
      id = WeatherViewIds.panelOne;
      ConstraintLayout panelOne = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (panelOne == null) {
        break missingId;
      }

      id = WeatherViewIds.panelTwo;
      ConstraintLayout panelTwo = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (panelTwo == null) {
        break missingId;
      }

      id = WeatherViewIds.panelThree;
      ConstraintLayout panelThree = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (panelThree == null) {
        break missingId;
      }

      id = WeatherViewIds.panelFour;
      ConstraintLayout panelFour = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (panelFour == null) {
        break missingId;
      }

      id = WeatherViewIds.panelFive;
      ConstraintLayout panelFive = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (panelFive == null) {
        break missingId;
      }

      id = WeatherViewIds.panelSix;
      ConstraintLayout panelSix = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (panelSix == null) {
        break missingId;
      }

      // Each lookup's result is assigned to the declared type, so a view of an unrelated class
      // under this id throws ClassCastException here instead of reaching the error report.
      id = WeatherViewIds.linearPanel;
      LinearLayout linearPanel = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (linearPanel == null) {
        break missingId;
      }

      id = WeatherViewIds.iconImage;
      AppCompatImageView iconImage = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = WeatherViewIds.recyclerView;
      RecyclerView recyclerView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // childRecycler and parentScroll are assigned as their own types, so the views under these
      // ids must be ChildRecyclerView and ParentNestedScrollView instances, not plain RecyclerView
      // or scroll views.
      id = WeatherViewIds.childRecycler;
      ChildRecyclerView childRecycler = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (childRecycler == null) {
        break missingId;
      }

      id = WeatherViewIds.parentScroll;
      ParentNestedScrollView parentScroll = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (parentScroll == null) {
        break missingId;
      }

      // The slider is a required child like the rest; a layout variant without it fails bind.
      id = WeatherViewIds.slider;
      Slider slider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      // The seven labels are looked up in order from one to seven; if labelTwo and labelFive are
      // both absent, only labelTwo is named in the error.
      id = WeatherViewIds.labelOne;
      MaterialTextView labelOne = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = WeatherViewIds.labelTwo;
      MaterialTextView labelTwo = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = WeatherViewIds.labelThree;
      MaterialTextView labelThree = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = WeatherViewIds.labelFour;
      MaterialTextView labelFour = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (labelFour == null) {
        break missingId;
      }

      id = WeatherViewIds.labelFive;
      MaterialTextView labelFive = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (labelFive == null) {
        break missingId;
      }

      id = WeatherViewIds.labelSix;
      MaterialTextView labelSix = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (labelSix == null) {
        break missingId;
      }

      id = WeatherViewIds.labelSeven;
      MaterialTextView labelSeven = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (labelSeven == null) {
        break missingId;
      }

      // The divider is the last lookup, so reaching the constructor below means all twenty-three
      // children were found.
      id = WeatherViewIds.divider;
      MaterialDivider divider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // rootView is cast only here, after every child lookup succeeded; a root that is not a
      // ConstraintLayout throws ClassCastException at this point.
      return new ViewBindingWeatherMain((ConstraintLayout) rootView, refreshButton, iconOne,
          iconTwo, panelOne, panelTwo, panelThree, panelFour, panelFive, panelSix, linearPanel,
          iconImage, recyclerView, childRecycler, parentScroll, slider, labelOne, labelTwo,
          labelThree, labelFour, labelFive, labelSix, labelSeven, divider);
    }
    // getResourceName turns the failed id into its package:type/entry name, and it throws
    // Resources.NotFoundException if the id is unknown to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    ErrorLogger.fail("Missing required view with ID: ".concat(missingId));
    // Reached only if ErrorLogger.fail returns normally, in which case bind yields null.
    return null;
  }
}
