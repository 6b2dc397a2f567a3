/*
 * Adapts android.graphics.PathMeasure to the PathMeasure2 interface by unwrapping NativeDrawPath
 * values to the platform Path they carry. Any other kind of DrawPath is reported through
 * ErrorReporter instead of being measured.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PathMeasure;

public final class PathMeasureWrapper implements PathMeasure2 {

    public final PathMeasure measure;

    public PathMeasureWrapper(PathMeasure measure) {
        this.measure = measure;
    }

    @Override
    public void setPath(DrawPath path, final boolean forceClosed) {
        PathMeasure pathMeasure = measure;
        Path nativePath = null;
        // A null path reaches PathMeasure.setPath as null. A non-native path returns early and
        // leaves the previous path in place.
        if (path != null) {
            if (!(path instanceof NativeDrawPath)) {
                ErrorReporter.report("Unable to obtain android.graphics.Path");
                return;
            }

            nativePath = ((NativeDrawPath) path).getNativePath();
        }

        pathMeasure.setPath(nativePath, forceClosed);
    }

    @Override
    public boolean getSegment(final float startDistance, final float stopDistance, DrawPath destination, final boolean startWithMoveTo) {
        final boolean result;
        PathMeasure pathMeasure = this.measure;
        // A non-native destination cannot receive the segment, so the call reports and returns
        // false without touching the measure.
        if (destination instanceof NativeDrawPath) {
            result = pathMeasure.getSegment(startDistance, stopDistance, ((NativeDrawPath) destination).getNativePath(), startWithMoveTo);
        } else {
            ErrorReporter.report("Unable to obtain android.graphics.Path");
            result = false;
        }

        return result;
    }

    @Override
    public float getLength() {
        return this.measure.getLength();
    }
}
