package unnamed;

/**
 * Pure geometry and math utility functions
 */
public abstract class GeometryUtils {

   // Checks if every float in the array equals the first.
   public static boolean allEqual(float[] values)
   {
      // Empty and single-element arrays count as all equal.
      if (values.length <= 1)
         return true;

      float first = values[0];
      for (int i = 1, size = values.length; i < size; ++i) {
         // Uses float !=, so a NaN at any index after the first makes the result false, while 0.0f
         // and -0.0f count as equal.
         if (values[i] != first)
            return false;
      }

      return true;
   }


   // Euclidean distance between two points.
   public static float distance(float x0, float y0, float x1, float y1)
   {
      // Math.hypot avoids the overflow and underflow that squaring large or tiny differences could
      // cause.
      return (float)Math.hypot(x1 - x0, y1 - y0);
   }


   // Maximum distance from (x, y) to any corner of a rectangle.
   public static float maxCornerDistance(float x, float y, float left, float top, float right, float bottom)
   {
      float topLeft = GeometryUtils.distance(x, y, left, top);
      float topRight = GeometryUtils.distance(x, y, right, top);
      float bottomRight = GeometryUtils.distance(x, y, right, bottom);
      float bottomLeft = GeometryUtils.distance(x, y, left, bottom);

      return max4(topLeft, topRight, bottomRight, bottomLeft);
   }


   // Floor modulus (like Math.floorMod but a static utility).
   public static int floorMod(int dividend, int divisor)
   {
      int iq = dividend / divisor;
      // Division truncates toward zero. When the signs differ and there is a remainder, the
      // quotient drops by one so the result takes the divisor's sign. For -7 and 3, iq goes from
      // -2 to -3 and the result is 2. A zero divisor throws ArithmeticException.
      iq -= (dividend ^ divisor) < 0 && iq * divisor != dividend ? 1 : 0;
      return dividend - iq * divisor;
   }


   // Linear interpolation between a and b by amount t.
   public static float lerp(float a, float b, float t)
   {
      // Gives exactly a at t = 0 and b at t = 1. A t outside 0..1 extrapolates.
      return (1 - t) * a + t * b;
   }


   // Returns the maximum of four float values.
   public static float max4(float a, float b, float c, float d)
   {
      // Comparisons are strict, so on a tie the later argument wins.
      if ((a > b) && (a > c) && (a > d))
         return a;
      else if ((b > c) && (b > d))
         return b;
      else if (c > d)
         return c;
      else
         return d;
   }
}
