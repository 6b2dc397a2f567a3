/*
 * Holds typed references to the navigation layout's root ConstraintLayout, bottom navigation bar
 * and fragment container. inflate builds the view tree from LayoutIds.navigation and hands it to
 * bind. bind looks up the bottom bar first and then the fragment container, and passes any missing
 * id to Failures.raise.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class NavigationBinding implements ViewBinding {
   @NonNull
   public final FragmentContainerView fragmentContainer;
   @NonNull
   public final BottomNavigationView bottomNav;
   @NonNull
   public final ConstraintLayout rootView;

   public NavigationBinding(@NonNull ConstraintLayout rootView, @NonNull BottomNavigationView bottomNav, @NonNull FragmentContainerView fragmentContainer) {
      this.rootView = rootView;
      this.bottomNav = bottomNav;
      this.fragmentContainer = fragmentContainer;
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static NavigationBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, (ViewGroup)null, false);
   }

   @NonNull
   public static NavigationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // The view is inflated without attaching and is added by hand afterwards. With
      // attachToParent true, parent must be non-null or addView throws a NullPointerException.
      View root = inflater.inflate(LayoutIds.navigation, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public static NavigationBinding bind(@NonNull View rootView) {
      // id always holds the id currently being looked up, so it names the failing view when the
      // lookup stops.
      int id = ViewIds.bottomNav;
      BottomNavigationView bottomNav = (BottomNavigationView)ViewBindings.findChildViewById(rootView, id);
      if (bottomNav != null) {
         id = ViewIds.fragmentContainer;
         FragmentContainerView fragmentContainer = (FragmentContainerView)ViewBindings.findChildViewById(rootView, id);
         if (fragmentContainer != null) {
            // The cast requires the root view to be a ConstraintLayout; any other root type throws
            // ClassCastException.
            return new NavigationBinding((ConstraintLayout)rootView, bottomNav, fragmentContainer);
         }
      }
      // Report the first view id that could not be found
      Failures.raise("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
      // If Failures.raise returns normally, callers receive null despite the NonNull annotation.
      return null;
   }
}
