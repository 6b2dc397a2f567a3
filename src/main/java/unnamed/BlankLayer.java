/*
 * A layer that takes up no space and draws nothing.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public class BlankLayer extends BaseLayer {

    public BlankLayer(LayerContext2 lottieDrawable, LayerOptions layerModel) {
        super(lottieDrawable, layerModel);
    }

    @Override
    public void getBounds(RectF bounds, Matrix parentMatrix, boolean applyParents) {
        super.getBounds(bounds, parentMatrix, applyParents);
        // Overwrites whatever the base computed, so the layer always reports empty bounds while
        // the base call still runs.
        bounds.set(0f, 0f, 0f, 0f);
    }

    @Override
    public void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // Do nothing
    }

}
