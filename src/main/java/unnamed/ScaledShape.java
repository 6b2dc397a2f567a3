/*
 * Wraps another shape and draws it scaled, deriving its own box from the base box and the two
 * factors.
 */
package unnamed;

public class ScaledShape extends SizedShape {
	public double scaleX, scaleY;
	public SizedShape base;
	
	public ScaledShape(SizedShape base, double scaleX, double scaleY) {
		super();
		
		this.base = base;
		
		// NaN or infinite factors become 0, which gives a zero-sized box and suppresses drawing.
		this.scaleX = Double.isNaN(scaleX) || Double.isInfinite(scaleX) ? 0 : scaleX;
		this.scaleY = Double.isNaN(scaleY) || Double.isInfinite(scaleY) ? 0 : scaleY;
		
		this.width = base.width * (float) Math.abs(this.scaleX);
		// A negative scaleY flips the shape, so height and depth swap: a base height of 10, a
		// depth of 2 and a scaleY of -1 give height 2 and depth 10.
		this.height = (this.scaleY > 0 ? base.height : -base.depth) * (float) this.scaleY;
		this.depth = (this.scaleY > 0 ? base.depth : -base.height) * (float) this.scaleY;
		this.shift = base.shift * (float) this.scaleY;
	}
	
	public ScaledShape(SizedShape base, float scale) {
		this(base, (double) scale, (double) scale);
	}
	
	@Override
	public void draw(Canvas2D director, float x, float y) {
		this.beginDraw(director, x, y);
		
		if (this.scaleX != 0 && this.scaleY != 0) {
			// For a negative scaleX, the origin moves right by the width so the mirrored shape
			// fills the same box. The inverse scale and translate afterwards restore the canvas in
			// reverse order.
			director.translate(x + (this.scaleX < 0 ? this.width : 0), y);
			director.scale(this.scaleX, this.scaleY);
		
			this.base.draw(director, 0, 0);
		
			director.scale(1.0 / this.scaleX, 1.0 / this.scaleY);
			director.translate(-x - (this.scaleX < 0 ? this.width : 0), -y);
		}
	}
	
	@Override
	public int getType() {
		return this.base.getType();
	}
}
