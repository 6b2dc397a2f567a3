/*
 * Holds typed references to a ConstraintLayout root and ten required children: two buttons, a
 * header layout, three lists and four text views. bind looks up each child by id in a fixed order
 * and builds the binding only when all are found. Otherwise it reports the resource name of the
 * first missing id. The inflate overloads create the layout and hand it straight to bind.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class ViewBindingWeatherDetail implements androidx.viewbinding.ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot and cast from the view given to bind.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton primaryButton;

  @NonNull
  public final MaterialButton secondaryButton;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final RecyclerView firstList;

  @NonNull
  public final RecyclerView secondList;

  @NonNull
  public final RecyclerView thirdList;

  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final MaterialTextView subtitleText;

  @NonNull
  public final MaterialTextView valueText;

  @NonNull
  public final MaterialTextView footerText;

  public ViewBindingWeatherDetail(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton primaryButton, @NonNull MaterialButton secondaryButton,
      @NonNull ConstraintLayout headerLayout, @NonNull RecyclerView firstList,
      @NonNull RecyclerView secondList, @NonNull RecyclerView thirdList,
      @NonNull MaterialTextView titleText, @NonNull MaterialTextView subtitleText,
      @NonNull MaterialTextView valueText, @NonNull MaterialTextView footerText) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.headerLayout = headerLayout;
    this.firstList = firstList;
    this.secondList = secondList;
    this.thirdList = thirdList;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBindingWeatherDetail inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout's own root layout parameters are not resolved against any
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBindingWeatherDetail inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout root itself; attaching
    // happens afterwards and needs a non-null parent.
    View root = inflater.inflate(LayoutIds3.weatherDetail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBindingWeatherDetail bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first miss, so with both headerLayout and
      // titleText absent, only headerLayout is named in the error.
      id = ResourceIds3.primaryButton;
      // findChildViewById searches the children of rootView, not rootView itself.
      MaterialButton primaryButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = ResourceIds3.secondaryButton;
      MaterialButton secondaryButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = ResourceIds3.headerLayout;
      ConstraintLayout headerLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = ResourceIds3.firstList;
      // The three lists are looked up as RecyclerView, so a subclass in the layout also matches.
      RecyclerView firstList = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (firstList == null) {
        break missingId;
      }

      id = ResourceIds3.secondList;
      RecyclerView secondList = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondList == null) {
        break missingId;
      }

      id = ResourceIds3.thirdList;
      RecyclerView thirdList = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (thirdList == null) {
        break missingId;
      }

      id = ResourceIds3.titleText;
      // Text views are assigned as MaterialTextView; a plain TextView with this id would make the
      // assignment throw ClassCastException.
      MaterialTextView titleText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds3.subtitleText;
      MaterialTextView subtitleText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ResourceIds3.valueText;
      MaterialTextView valueText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = ResourceIds3.footerText;
      MaterialTextView footerText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The root is cast only after every child was found, and this cast throws if the root is not
      // a ConstraintLayout.
      return new ViewBindingWeatherDetail((ConstraintLayout) rootView, primaryButton,
          secondaryButton, headerLayout, firstList, secondList, thirdList, titleText, subtitleText,
          valueText, footerText);
    }
    // id still holds the id whose lookup failed, because each one is assigned just before its
    // lookup.
    String missingId = rootView.getResources().getResourceName(id);
    ErrorReporter.report("Missing required view with ID: ".concat(missingId));
    // Reached only if ErrorReporter.report returns normally.
    return null;
  }
}
