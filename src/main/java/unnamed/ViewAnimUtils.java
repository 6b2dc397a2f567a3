package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public abstract class ViewAnimUtils {

    /**
     * Whether snapshots are recorded through a {@link android.graphics.Picture} instead of being
     * drawn straight into a Bitmap.
     */
    public static final boolean USE_PICTURE = true;

    /**
     * Returns whichever animator is non-null, or null if both are; an AnimatorSet is built only
     * when both exist.
     */
    public static Animator playBoth(Animator anim1, Animator anim2) {
        if (anim1 == null) {
            return anim2;
        }
        if (anim2 == null) {
            return anim1;
        }

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(anim1, anim2);
        return animSet;
    }

    /**
     * Creates an ImageView holding a snapshot of the given view, laid out at the view's position
     * in the parent's coordinates.
     */
    public static View createOverlayImage(ViewGroup parent, View originalView, View root) {
        // We have to shift the overlay view by the same amount as the root layout so that things
        // line up.
        Matrix offset = new Matrix();
        offset.setTranslate(-root.getScrollX(), -root.getScrollY());

        // Map the view's coordinates into the parent's.
        ViewUtils.mapToGlobal(originalView, offset);
        ViewUtils.mapToLocal(parent, offset);

        RectF bounds = new RectF(0, 0, originalView.getWidth(), originalView.getHeight());
        offset.mapRect(bounds);
        // Edges are rounded one by one, e.g. 0.4 to 10.6 becomes 0 to 11, while the bitmap rounds
        // the width 10.2 to 10.
        int left = Math.round(bounds.left);
        int top = Math.round(bounds.top);
        int right = Math.round(bounds.right);
        int bottom = Math.round(bounds.bottom);

        final ImageView image = new ImageView(originalView.getContext());
        // CENTER_CROP fills the laid-out box when the snapshot was scaled down.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // This call shifts and scales offset in place, so the edges must be read before it. A null
        // snapshot leaves the image empty but still laid out.
        final Bitmap screenshot = drawViewToBitmap(originalView, offset, bounds, parent);
        if (screenshot != null) {
            image.setImageBitmap(screenshot);
        }

        // Set the image's bounds to match the destination so things line up.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(bottom - top, View.MeasureSpec.EXACTLY);
        image.measure(widthSpec, heightSpec);
        image.layout(left, top, right, bottom);

        return image;
    }

    /**
     * Draw a view hierarchy, applying the given matrix and clipping to the given bounds.
     *
     * @param view The view hierarchy to draw.
     * @param matrix The matrix to apply; it is translated and scaled in place.
     * @param bounds The clipping bounds to constrain drawing.
     * @param parent The view whose overlay temporarily hosts {@code view} when it is not attached.
     * @return A bitmap representing the clipped, transformed drawing of the view.
     */
    public static Bitmap drawViewToBitmap(
            View view, Matrix matrix, RectF bounds, ViewGroup parent) {
        // With neither the view nor the parent attached, nothing is drawn and null is returned.
        boolean viewAttached = view.isAttachedToWindow();
        boolean parentAttached = parent != null && parent.isAttachedToWindow();
        if (!viewAttached && !parentAttached) {
            return null;
        }

        // If the view isn't attached, it's necessary to attach the view to the parent in order to
        // generate a bitmap that isn't black.
        ViewGroup oldParent = null;
        int oldIndex = 0;
        if (!viewAttached) {
            // A detached view must still have a ViewGroup parent; its index is saved so it returns
            // to the same slot.
            oldParent = (ViewGroup) view.getParent();
            oldIndex = oldParent.indexOfChild(view);
            // Adding to the overlay takes the view out of oldParent, which is why it is added back
            // afterwards.
            parent.getOverlay().add(view);
        }

        int bitmapWidth = Math.round(bounds.width());
        int bitmapHeight = Math.round(bounds.height());
        Bitmap bitmap = null;
        // Zero or negative bounds skip drawing and return null, but the hierarchy is still
        // restored.
        if (bitmapWidth > 0 && bitmapHeight > 0) {
            // Scale down so the snapshot holds at most 1048576 pixels.
            float scale = Math.min(1f, 1048576f / (float) (bitmapWidth * bitmapHeight));
            // E.g. 2048x1024 is 2097152 pixels, giving scale 0.5 and a 1024x512 bitmap.
            bitmapWidth = Math.round(bitmapWidth * scale);
            bitmapHeight = Math.round(bitmapHeight * scale);

            // Translate first, then scale, so the bounds' top-left lands at the origin before
            // scaling.
            matrix.postTranslate(-bounds.left, -bounds.top);
            matrix.postScale(scale, scale);

            if (USE_PICTURE) {
                Picture picture = new Picture();
                Canvas canvas = picture.beginRecording(bitmapWidth, bitmapHeight);
                canvas.concat(matrix);
                view.draw(canvas);
                picture.endRecording();
                bitmap = PictureBitmapFactory.createBitmap(picture);
            } else {
                bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.concat(matrix);
                view.draw(canvas);
            }
        }

        if (!viewAttached) {
            // Restore the view heirarchy if it wasn't initially attached.
            parent.getOverlay().remove(view);
            oldParent.addView(view, oldIndex);
        }
        return bitmap;
    }

    /**
     * Interpolates the nine matrix values linearly. The same Matrix is returned on every call, so
     * callers must copy it before the next evaluate.
     */
    public static class MatrixEvaluator implements TypeEvaluator<Matrix> {
        public final float[] startValues = new float[9];
        public final float[] endValues = new float[9];
        public final Matrix tempMatrix = new Matrix();

        @Override
        public Matrix evaluate(float fraction, Matrix startValue, Matrix endValue) {
            startValue.getValues(startValues);
            endValue.getValues(endValues);
            for (int i = 0; i < 9; i++) {
                // endValues doubles as the output; it is reloaded on each call. E.g. start 1, end
                // 3, fraction 0.25 gives 1.5.
                endValues[i] = startValues[i] + ((endValues[i] - startValues[i]) * fraction);
            }
            tempMatrix.setValues(endValues);
            return tempMatrix;
        }
    }

    /**
     * Helper for creating new bitmaps from pictures.
     */
    public abstract static class PictureBitmapFactory {

        public static Bitmap createBitmap(Picture picture) {
            return Bitmap.createBitmap(picture);
        }
    }
}
