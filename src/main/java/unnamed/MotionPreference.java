/*
 * Reports reduced motion only when a non-null context has an animator duration scale of exactly 0;
 * otherwise it reports standard motion.
 */
package unnamed;

import android.content.Context;

public class MotionPreference implements MotionProvider  {
    @Override
    public MotionSetting getMotionSetting(Context context) {
        boolean reduceMotion = context != null && ScaleUtils.getAnimatorDurationScale(context) == 0;
        if (reduceMotion) {
            return MotionSetting.REDUCED_MOTION;
        } else {
            return MotionSetting.STANDARD_MOTION;
        }
    }
}
