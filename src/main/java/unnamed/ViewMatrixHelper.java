/*
 * Accumulates into the point array the translations and view matrices that carry a view's
 * coordinates to window coordinates, with dst passed to each operation as working storage.
 * mapPoints resets point and calls mapPointsToAncestors, which recurses to the topmost View
 * ancestor. Then, for that view and each one back down, it applies the negated scroll, the view's
 * position and, when it is not the identity, the view's own matrix.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewParent;

public final class ViewMatrixHelper {
    public static final ViewMatrixHelper INSTANCE = new ViewMatrixHelper();

    public final void mapPoints(View view, float[] point, float[] dst, int[] reusableScreenLocation) {
        MatrixArrays.reset(point);
        mapPointsToAncestors(view, point, dst, reusableScreenLocation);
    }

    public final void concatMatrix(float[] point, Matrix matrix, float[] dst) {
        // dst is overwritten with the matrix's values before being concatenated into point.
        MatrixConversions.setFrom(dst, matrix);
        MatrixOps.concat(point, dst);
    }

    // Walks up to the root first, then applies each view's offset and own matrix on the way down.
    public final void mapPointsToAncestors(View view, float[] point, float[] dst, int[] reusableScreenLocation) {
        ViewParent viewParent = view.getParent();
        if (viewParent instanceof View) {
            mapPointsToAncestors((View) viewParent, point, dst, reusableScreenLocation);
            MatrixOps.translate(point, -(float) view.getScrollX(), -(float) view.getScrollY(), dst);
            MatrixOps.translate(point, view.getLeft(), view.getTop(), dst);
        } else {
            // The topmost View is placed by its location in the window, written into the caller's
            // reusable array, rather than by getLeft and getTop.
            view.getLocationInWindow(reusableScreenLocation);
            MatrixOps.translate(point, -(float) view.getScrollX(), -(float) view.getScrollY(), dst);
            MatrixOps.translate(point, reusableScreenLocation[0], reusableScreenLocation[1], dst);
        }
        Matrix matrix = view.getMatrix();
        // Identity matrices are skipped, so views without a transform add no matrix product.
        if (!matrix.isIdentity()) {
            concatMatrix(point, matrix, dst);
        }
    }
}
