/*
 * Ties a Compose view's disposal to a lifecycle: createDisposal hands lifecycle.a an observer that
 * calls the view's h() on ON_DESTROY and returns a function that hands the same observer to
 * lifecycle.d. If the lifecycle is already destroyed it calls ConcatErrors.fail and returns null.
 */
package unnamed;

import androidx.compose.ui.platform.AbstractComposeView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class ComposeDisposal {


    public static final Function0 setupDisposal(AbstractComposeView abstractComposeView, Lifecycle lifecycle) {
        return createDisposal(abstractComposeView, lifecycle);
    }

    public static Unit removeObserver(Lifecycle lifecycle, LifecycleEventObserver observer) {
        lifecycle.d(observer);
        return Unit.INSTANCE;
    }

    public static void disposeOnDestroy(AbstractComposeView abstractComposeView, LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            abstractComposeView.h();
        }
    }

    public static final Function0 createDisposal(final AbstractComposeView view, final Lifecycle lifecycle) {
        // DESTROYED is the first Lifecycle.State constant, so this holds for every state from b()
        // except DESTROYED.
        if (lifecycle.b().compareTo(Lifecycle.State.DESTROYED) > 0) {
            LifecycleEventObserver observer = (lifecycleOwner, event) -> disposeOnDestroy(view, lifecycleOwner, event);
            lifecycle.a(observer);
            return () -> removeObserver(lifecycle, observer);
        }
        ConcatErrors.fail("Cannot configure ", view, " to disposeComposition at Lifecycle ON_DESTROY: ", lifecycle, "is already destroyed");
        return null;
    }
}
