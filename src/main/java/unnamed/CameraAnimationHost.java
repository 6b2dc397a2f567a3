/*
 * Declares a camera animation host: easing and flying the camera to CameraOptions, building and
 * registering ValueAnimators, managing an anchor and lifecycle listeners, and attaching gestures.
 * The nested CameraAnimationDefaults class supplies static entry points that fill in left-out
 * arguments from a bit mask and then forward to the interface method on the given host. A non-null
 * superCall is never forwarded: it is reported through ErrorReporter and the helper returns null
 * or nothing.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.mapbox.common.Cancelable;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.ScreenCoordinate;

import java.util.List;

import kotlin.jvm.functions.Function1;

public interface CameraAnimationHost extends PluginContract {
    /** Default-argument helpers for the interface methods. */
    abstract class CameraAnimationDefaults {
        /**
         * mask & 2 substitutes true for useShortestPath and mask & 4 substitutes null for block;
         * the 1 bit is not read. For example, mask 6 calls host.createBearingAnimator(options,
         * true, null), while mask 0 passes both arguments through.
         */
        public static ValueAnimator createBearingAnimatorDefault(CameraAnimationHost host, Tagged options,
                boolean useShortestPath, Function1 block, int mask, Object superCall) {
            if (superCall == null) {
                return host.createBearingAnimator(options, (mask & 2) != 0 ? true : useShortestPath,
                        (mask & 4) != 0 ? null : block);
            }
            ErrorReporter.report("Super calls with default arguments not supported in this target, function: createBearingAnimator");
            return null;
        }

        /**
         * mask & 2 turns the settings into null and mask & 4 turns the listener into null;
         * flyToDefault below follows the same rule.
         */
        public static Cancelable easeToDefault(CameraAnimationHost host, CameraOptions cameraOptions,
                AnimationSettings settings, Animator.AnimatorListener animatorListener, int mask, Object superCall) {
            if (superCall == null) {
                return host.easeTo(cameraOptions, (mask & 2) != 0 ? null : settings,
                        (mask & 4) != 0 ? null : animatorListener);
            }
            ErrorReporter.report("Super calls with default arguments not supported in this target, function: easeTo");
            return null;
        }

        public static Cancelable flyToDefault(CameraAnimationHost host, CameraOptions cameraOptions,
                AnimationSettings settings, Animator.AnimatorListener animatorListener, int mask, Object superCall) {
            if (superCall == null) {
                return host.flyTo(cameraOptions, (mask & 2) != 0 ? null : settings,
                        (mask & 4) != 0 ? null : animatorListener);
            }
            ErrorReporter.report("Super calls with default arguments not supported in this target, function: flyTo");
            return null;
        }

        /**
         * Adds nothing of its own: cleanup is whatever PluginContract.Defaults.cleanUp does for
         * this host.
         */
        public static void cleanUp(CameraAnimationHost host) {
            PluginContract.Defaults.cleanUp(host);
        }

        /**
         * mask & 2 forces cancelAnimators to true; the animator array is always passed on as
         * given.
         */
        public static void unregisterAnimatorsDefault(CameraAnimationHost host, ValueAnimator[] animators,
                boolean cancelAnimators, int mask, Object superCall) {
            if (superCall == null) {
                host.unregisterAnimators(animators, (mask & 2) != 0 ? true : cancelAnimators);
                return;
            }
            ErrorReporter.report("Super calls with default arguments not supported in this target, function: unregisterAnimators");
        }
    }

    Cancelable easeTo(CameraOptions cameraOptions, AnimationSettings settings, Animator.AnimatorListener animatorListener);

    Cancelable flyTo(CameraOptions cameraOptions, AnimationSettings settings, Animator.AnimatorListener animatorListener);

    ScreenCoordinate getAnchor();

    double lerp(double start, double end);

    void setAnchor(ScreenCoordinate anchor);

    void setFeatures(List list);

    void addListener(AnimationLifecycleListener listener);

    void attachGesture(GestureHandler handler);

    ValueAnimator createAnimator(Tagged options, Function1 block);

    ValueAnimator createBearingAnimator(Tagged options, boolean useShortestPath, Function1 block);

    ValueAnimator createTypedAnimator(Tagged options, Function1 block);

    void registerAnimators(ValueAnimator... animators);

    void removeListener(AnimationLifecycleListener listener);

    /**
     * unregisterAnimatorsDefault calls this with cancelAnimators set to true when the caller
     * leaves that argument out.
     */
    void unregisterAnimators(ValueAnimator[] animators, boolean cancelAnimators);

    void cancelAnimators(ValueAnimator... animators);
}
