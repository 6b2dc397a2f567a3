/*
 * Wraps a RenderResult rotated by an angle in degrees about a pivot and sizes itself to the
 * axis-aligned box around the rotated corners. The pivot comes as a point, as x and y, or as a
 * gravity code placed by offsetForGravity; parseGravity maps two-letter strings to those codes.
 * The main constructor computes the pivot shift and the new width, height and depth. draw rotates
 * the canvas about the shifted origin, draws the base, and rotates back.
 */
package unnamed;

public class RotatedBox extends RenderResult {
    public RenderResult base;
    public double radians;
    public float offsetX;
    public float offsetY;
    public float minX;
    public float maxX;
    public float minY;
    public float maxY;

    public RotatedBox(RenderResult base, double angleDegrees, Point2 p) {
        this(base, angleDegrees, p.x, p.y);
    }

    public RotatedBox(RenderResult base, double angleDegrees, int gravity) {
        this(base, angleDegrees, offsetForGravity(base, gravity));
    }

    public static Point2 offsetForGravity(RenderResult result, int gravity) {
        // Starts at gravity 0's point, so any code outside 0 to 11 gets (0, -depth).
        Point2 res = new Point2(0f, -result.depth);
        switch (gravity) {
            // Rows: y is -depth for codes 0-2, height for 3-5, 0 for 6-8 and (height - depth)/2
            // for 9-11. Columns: x is 0, width/2, width in that order, except 7 and 8, which give
            // width then width/2.
            case 0:
                res.x = 0f;
                res.y = -result.depth;
                break;
            case 1:
                res.x = result.width / 2f;
                res.y = -result.depth;
                break;
            case 2:
                res.x = result.width;
                res.y = -result.depth;
                break;
            case 3:
                res.x = 0;
                res.y = result.height;
                break;
            case 4:
                res.x = result.width / 2f;
                res.y = result.height;
                break;
            case 5:
                res.x = result.width;
                res.y = result.height;
                break;
            case 6:
                res.x = 0;
                res.y = 0;
                break;
            case 7:
                res.x = result.width;
                res.y = 0;
                break;
            case 8:
                res.x = result.width / 2f;
                res.y = 0;
                break;
            case 9:
                res.x = 0;
                res.y = (result.height - result.depth) / 2f;
                break;
            case 10:
                res.x = result.width / 2f;
                res.y = (result.height - result.depth) / 2f;
                break;
            case 11:
                res.x = result.width;
                res.y = (result.height - result.depth) / 2f;
                break;
        }
        return res;
    }

    public static int parseGravity(String s) {
        // Null or empty input gives 6, the same result as any string that matches nothing.
        if (s == null || s.length() == 0) {
            return 6;
        }
        // A single letter is padded with "c", so "l" becomes "lc" and gives 9, and "c" becomes
        // "cc" and gives 10.
        if (s.length() == 1) {
            s += "c";
        }
        // Matching is case-sensitive and accepts either letter order; b, c and t pick codes 0-2,
        // 9-11 and 3-5, and uppercase B picks 6-8.
        if (s.equals("bl") || s.equals("lb")) {
            return 0;
        }
        if (s.equals("bc") || s.equals("cb")) {
            return 1;
        }
        if (s.equals("br") || s.equals("rb")) {
            return 2;
        }
        if (s.equals("cl") || s.equals("lc")) {
            return 9;
        }
        if (s.equals("cc")) {
            return 10;
        }
        if (s.equals("cr") || s.equals("rc")) {
            return 11;
        }
        if (s.equals("tl") || s.equals("lt")) {
            return 3;
        }
        if (s.equals("tc") || s.equals("ct")) {
            return 4;
        }
        if (s.equals("tr") || s.equals("rt")) {
            return 5;
        }
        if (s.equals("Bl") || s.equals("lB")) {
            return 6;
        }
        if (s.equals("Bc") || s.equals("cB")) {
            return 8;
        }
        return s.equals("Br") || s.equals("rB") ? 7 : 6;
    }

    public RotatedBox(RenderResult base, double angleDegrees, float offsetX, float offsetY) {
        this.base = base;
        // Degrees to radians, e.g. 90 gives π/2.
        this.radians = (angleDegrees * 3.141592653589793d) / 180.0d;
        this.height = base.height;
        this.depth = base.depth;
        this.width = base.width;
        double sin = Math.sin(this.radians);
        double cos = Math.cos(this.radians);
        // How far the pivot moves under the rotation: (x(1-cos) + y sin, y(1-cos) - x sin); a 90
        // degree turn about (2, 0) gives (2, -2).
        this.offsetX = (float) ((offsetX * (1.0d - cos)) + (offsetY * sin));
        this.offsetY = (float) ((offsetY * (1.0d - cos)) - (offsetX * sin));
        // The four candidates are the rotated x of the corners (0, height), (0, -depth), (width,
        // -depth) and (width, height); their max and min, plus offsetX, bound the box
        // horizontally.
        this.maxX = (float) Math.max(-this.height * sin, Math.max(this.depth * sin, Math.max((this.depth * sin) + (this.width * cos), (this.width * cos) - (this.height * sin)))) + this.offsetX;
        this.minX = (float) Math.min(-this.height * sin, Math.min(this.depth * sin, Math.min((this.depth * sin) + (this.width * cos), (this.width * cos) - (this.height * sin)))) + this.offsetX;
        // The y values of the same four rotated corners; offsetY is applied to height and depth
        // below rather than here.
        this.maxY = (float) Math.max(this.height * cos, Math.max(-this.depth * cos, Math.max((this.width * sin) - (this.depth * cos), (this.width * sin) + (this.height * cos))));
        float minY = (float) Math.min(this.height * cos, Math.min(-this.depth * cos, Math.min((this.width * sin) - (this.depth * cos), (this.width * sin) + (this.height * cos))));
        this.minY = minY;
        // Example: width 10, height 4, depth 0, 90 degrees, pivot (0, 0): the x candidates -4, 0,
        // 0, -4 give width 4, and the y candidates 0, 0, 10, 10 give height 10 and depth 0.
        this.width = this.maxX - this.minX;
        this.height = this.maxY + this.offsetY;
        // Height gains offsetY and depth loses it, so the vertical extent stays maxY - minY while
        // the baseline moves with the pivot.
        this.depth = -minY;
        this.depth -= this.offsetY;
    }

    @Override
    public int getBaseType() {
        return this.base.getBaseType();
    }

    @Override
    public void draw(Canvas2D c, float x, float y) {
        // Draws the base's bounds at the unrotated spot, then the base and its bounds under a
        // rotation of -radians about the shifted origin. The closing rotate undoes that turn so
        // later drawing on the canvas is not turned.
        prepareDraw(c, x, y);
        this.base.drawBounds(c, x, y, true);
        float localY = y - this.offsetY;
        // Moves x by offsetX - minX, which equals minus the lowest rotated corner x, so the box's
        // left edge is measured from x; y drops by offsetY.
        float localX = x + (this.offsetX - this.minX);
        c.rotate(-this.radians, localX, localY);
        this.base.draw(c, localX, localY);
        this.base.drawBounds(c, localX, localY, true);
        c.rotate(this.radians, localX, localY);
    }
}
