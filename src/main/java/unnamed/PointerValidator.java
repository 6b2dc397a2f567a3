package unnamed;

import android.view.MotionEvent;

public final class PointerValidator {

    public static final PointerValidator INSTANCE = new PointerValidator();

    /**
     * Returns whether both raw coordinates of the given pointer are finite.
     */
    public final boolean isPointerValid(MotionEvent event, int pointerIndex) {
        // Without the sign bit, a finite float's bits lie below those of infinity.
        int rawX = Float.floatToRawIntBits(event.getRawX(pointerIndex)) & 0x7FFFFFFF;
        int rawY = Float.floatToRawIntBits(event.getRawY(pointerIndex)) & 0x7FFFFFFF;
        // 0x7F800000 is the bit pattern of infinity. NaN patterns lie above it, so NaN also fails.
        return rawX < 0x7F800000 && rawY < 0x7F800000;
    }
}
