/*
 * Static helpers that widen an offset by the gap between a square corner and a 45-degree point on
 * a radius of pivotX, only when isMask is set; the scaled variant first multiplies the offset by
 * 1.5.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public abstract class CornerOffsetDrawable extends Drawable {
  public static final double COS_45_DEGREES = Math.cos(Math.toRadians(45.0));

  public static float offsetByCorner(float offset, float pivotX, boolean isMask) {
    if (isMask) {
      // The added gap is pivotX × (1 − cos 45°), about 0.293 × pivotX, e.g. 10 gives about 2.93.
      return (float) (offset + pivotX * (1.0 - COS_45_DEGREES));
    } else {
      return offset;
    }
  }

  public static float scaledOffsetByCorner(float offset, float pivotX, boolean isMask) {
    if (isMask) {
      return (float)(offset * 1.5f + pivotX * (1.0 - COS_45_DEGREES));
    } else {
      return offset * 1.5f;
    }
  }
}
