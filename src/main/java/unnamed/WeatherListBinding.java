/*
 * View binding for a weather list screen: a root ConstraintLayout with a RecyclerView, ImageView,
 * MaterialToolbar and TextView. bind resolves the four children by ID in order, reports the first
 * missing one and returns null. inflate builds the layout from WeatherLayouts.weatherList, adds it
 * to a parent when asked and binds it.
 */
package unnamed;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WeatherListBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final RecyclerView recyclerView;
    public final ImageView imageView;
    public final MaterialToolbar toolbar;
    public final TextView titleText;
    public WeatherListBinding(ConstraintLayout rootView, RecyclerView recyclerView, ImageView imageView, MaterialToolbar toolbar, TextView textView) {
        this.root = rootView;
        this.recyclerView = recyclerView;
        this.imageView = imageView;
        this.toolbar = toolbar;
        this.titleText = textView;
    }

    public static WeatherListBinding bind(View view) {
        // id is updated before each lookup, so the report below names the view that was not found.
        int id = WeatherViewIds.recyclerView;
        RecyclerView secondRecyclerView = ((RecyclerView) ViewBindings.findChildViewById(view, id));
        if (secondRecyclerView != null) {
            id = WeatherViewIds.imageView;
            ImageView imageView = ((ImageView) ViewBindings.findChildViewById(view, id));
            if (imageView != null) {
                id = WeatherViewIds.toolbar;
                MaterialToolbar toolbar = ((MaterialToolbar) ViewBindings.findChildViewById(view, id));
                if (toolbar != null) {
                    id = WeatherViewIds.titleText;
                    TextView textView = ((TextView) ViewBindings.findChildViewById(view, id));
                    if (textView != null) {
                        // Casting the root assumes the layout's top-level view is a
                        // ConstraintLayout.
                        return new WeatherListBinding((ConstraintLayout) view, secondRecyclerView, imageView, toolbar, textView);
                    }
                }
            }
        }

        // getResourceName turns the remembered numeric id into its resource name for the message.
        ErrorReporter.report("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        return null;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }

    public static WeatherListBinding inflate(LayoutInflater layoutInflater) {
        // Inflates detached, without a parent.
        return inflate(layoutInflater, null, false);
    }

    public static WeatherListBinding inflate(LayoutInflater layoutInflater, ViewGroup parentView, boolean z) {
        // attachToRoot is false, so the returned view is the layout root; with z true it is then
        // added to parentView, which must be non-null.
        View weatherListView = layoutInflater.inflate(WeatherLayouts.weatherList, parentView, false);
        if (z) {
            parentView.addView(weatherListView);
        }

        return bind(weatherListView);
    }
}
