/*
 * Supplies a show spec and a hide spec to the base class, along with theme attribute ids for
 * duration and easing that are chosen by whether the view is appearing.
 */
package unnamed;

import android.animation.TimeInterpolator;

public final class MotionSpecDelegate extends BaseMotionSpec {
    /**
     * These ids are copied from MotionAttrs once, when the class is initialized.
     */
    public static final int showDurationAttr = MotionAttrs.showDuration;
    public static final int hideDurationAttr = MotionAttrs.hideDuration;
    public static final int showEasingAttr = MotionAttrs.showEasing;
    public static final int hideEasingAttr = MotionAttrs.hideEasing;

    public MotionSpecDelegate() {
        super(createShowMotionSpec(), createHideMotionSpec());
    }

    public static ShowMotionSpec createShowMotionSpec() {
        ShowMotionSpec spec = new ShowMotionSpec();
        spec.setDampingRatio(0.3F);
        return spec;
    }

    /**
     * The hide spec is disabled and scaled to 0.8, while the show spec only sets a damping ratio
     * of 0.3.
     */
    public static HideMotionSpec createHideMotionSpec() {
        HideMotionSpecImpl spec = new HideMotionSpecImpl();
        spec.setEnabled(false);
        spec.setScale(0.8F);
        return spec;
    }

    @Override
    public TimeInterpolator getInterpolator(boolean appearing) {
        return Interpolators.DEFAULT_INTERPOLATOR;
    }

    @Override
    public int getDurationAttr(boolean appearing) {
        return appearing ? showDurationAttr : hideDurationAttr;
    }

    @Override
    public int getEasingAttr(boolean appearing) {
        return appearing ? showEasingAttr : hideEasingAttr;
    }
}
