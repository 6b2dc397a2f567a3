/*
 * Insets animation callback that keeps a view where it was on screen when an insets change moves
 * it, then slides it into its new place as the IME animates. onPrepare records the view's screen y
 * before the layout change, onStart measures it after and sets the difference as translationY,
 * onProgress eases that offset to 0, and onEnd clears it.
 */
package unnamed;

import android.view.View;

import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.animation.AnimationUtils;

import java.util.Iterator;
import java.util.List;

public class ViewTranslationCallback extends WindowInsetsAnimationCompat.Callback {
    public int currentTranslationY;
    public final View view;
    public final int[] screenLocation = new int[2];
    public int startScreenY;

    public ViewTranslationCallback(View view) {
        // Dispatch mode 0 is DISPATCH_MODE_STOP, so this animation is not passed on to the view's
        // children.
        super(0);
        this.view = view;
    }

    @Override
    public void onPrepare(WindowInsetsAnimationCompat animation) {
        this.view.getLocationOnScreen(this.screenLocation);
        this.startScreenY = this.screenLocation[1];
    }

    // Offsets the view back to where it was before the layout change so it can animate into place.
    @Override
    public WindowInsetsAnimationCompat.BoundsCompat onStart(WindowInsetsAnimationCompat animation, WindowInsetsAnimationCompat.BoundsCompat bounds) {
        this.view.getLocationOnScreen(this.screenLocation);
        int endScreen = this.screenLocation[1];
        // E.g. start y 1200 and end y 800 give 400, so the view first shows at its old spot.
        this.currentTranslationY = this.startScreenY - endScreen;
        this.view.setTranslationY(this.currentTranslationY);
        return bounds;
    }

    @Override
    public WindowInsetsCompat onProgress(WindowInsetsCompat insets, List list) {
        Iterator<WindowInsetsAnimationCompat> it = list.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            WindowInsetsAnimationCompat animation = it.next();
            // Only the first animation whose type includes the IME drives the offset; if none
            // does, the translation is left as it was.
            if ((animation.getTypeMask() & WindowInsetsCompat.Type.ime()) != 0) {
                // Fraction 0 gives currentTranslationY and 1 gives 0; halfway through, an offset
                // of 400 becomes 200.
                float translationY = AnimationUtils.lerp(this.currentTranslationY, 0, animation.getInterpolatedFraction());
                this.view.setTranslationY(translationY);
                break;
            }
        }
        return insets;
    }

    @Override
    public void onEnd(WindowInsetsAnimationCompat animation) {
        // Clears the offset whatever fraction progress last reached.
        this.view.setTranslationY(0.0f);
    }
}
