/*
 * Wraps a single ComposeView as a view binding whose root and composeView fields hold the same
 * object. inflate builds the view from ComposeLayouts.compose_view and hands it to bind, which
 * casts it, so a layout whose root is not a ComposeView throws ClassCastException.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ComposeView;

public final class ComposeViewBinding implements androidx.viewbinding.ViewBinding {
    /**
     * The ComposeView is also this root.
     */
    public final ComposeView root;
    public final ComposeView composeView;

    public ComposeViewBinding(final ComposeView root, final ComposeView composeView) {
        this.root = root;
        this.composeView = composeView;
    }

    public static ComposeViewBinding bind(final View rootView) {
        // A null root is passed to ErrorReporter.report, and bind returns null once that call
        // returns.
        if (rootView == null) {
            ErrorReporter.report("rootView");
            return null;
        }
        return new ComposeViewBinding((ComposeView) rootView, (ComposeView) rootView);
    }

    public static ComposeViewBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        // Inflated detached, with parent only supplying layout params; the view is added
        // explicitly when attachToParent is true.
        final View v = inflater.inflate(ComposeLayouts.compose_view, parent, false);
        if (attachToParent) {
            parent.addView(v);
        }
        return bind(v);
    }

    public static ComposeViewBinding inflate(final LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override
    public ComposeView getRoot() {
        return root;
    }
}
