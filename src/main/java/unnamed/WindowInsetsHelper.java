/*
 * Dispatches window insets to a view and then to its children by hand, capturing what the view's
 * insets listener returns. dispatchApplyInsets picks the listener stored in the view's tags and
 * installs a temporary one that records that listener's result and reports the insets as consumed.
 * It then dispatches, puts a listener back, and recurses into the children with the recorded
 * insets while those are not consumed. isTransitionGroup forwards to the platform ViewGroup call
 * through Api29Impl.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

public abstract class WindowInsetsHelper {
    public static final WindowInsets CONSUMED_INSETS = WindowInsetsCompat.CONSUMED.toWindowInsets();
    public static boolean sPlatformDisabled = false;

    public abstract static class Api29Impl {
        public static boolean isTransitionGroup(ViewGroup viewGroup) {
            return viewGroup.isTransitionGroup();
        }
    }

    public static boolean isTransitionGroup(ViewGroup viewGroup) {
        return Api29Impl.isTransitionGroup(viewGroup);
    }

    public static WindowInsets dispatchApplyInsets(View view, WindowInsets platformWindowInsets) {
        Object listenerTag = view.getTag(ViewTagIds.TAG_INSETS_LISTENER);
        Object compatListenerTag = view.getTag(ViewTagIds.TAG_COMPAT_INSETS_LISTENER);
        View.OnApplyWindowInsetsListener listener = null;
        // A listener in the first tag wins over one in the compat tag; with neither, the view's
        // own onApplyWindowInsets handles the insets.
        if (listenerTag instanceof View.OnApplyWindowInsetsListener) {
            listener = (View.OnApplyWindowInsetsListener) listenerTag;
        } else if (compatListenerTag instanceof View.OnApplyWindowInsetsListener) {
            listener = (View.OnApplyWindowInsetsListener) compatListenerTag;
        }
        // A one-element array lets the lambda hand its result back out to this method.
        final WindowInsets[] dispatchedInsets = new WindowInsets[1];
        final View.OnApplyWindowInsetsListener tempListener = listener;
        // Records the insets the listener produces and reports them as consumed to the platform.
        view.setOnApplyWindowInsetsListener((insetsView, insets) -> {
            dispatchedInsets[0] = tempListener != null ? tempListener.onApplyWindowInsets(insetsView, insets) : insetsView.onApplyWindowInsets(insets);
            // The platform is told the insets were used up; the children are handled by the loop
            // below with the recorded value instead.
            return CONSUMED_INSETS;
        });
        view.dispatchApplyWindowInsets(platformWindowInsets);
        // After dispatch the view gets back the listener chosen above, or the one in the restore
        // tag if that tag holds a listener; with neither, it is set to null.
        Object restoreTag = view.getTag(ViewTagIds.TAG_RESTORE_INSETS_LISTENER);
        if (restoreTag instanceof View.OnApplyWindowInsetsListener) {
            listener = (View.OnApplyWindowInsetsListener) restoreTag;
        }
        view.setOnApplyWindowInsetsListener(listener);
        WindowInsets windowInsets = dispatchedInsets[0];
        // Children are visited only for a ViewGroup whose listener returned insets that are not
        // consumed, and each child gets that same recorded value rather than what a sibling
        // returned.
        if (windowInsets != null && !windowInsets.isConsumed() && (view instanceof ViewGroup)) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                dispatchApplyInsets(viewGroup.getChildAt(i), dispatchedInsets[0]);
            }
        }
        return dispatchedInsets[0];
    }
}
