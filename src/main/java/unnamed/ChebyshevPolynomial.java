/*
 * Evaluates a three-axis Chebyshev series over a time window that starts at the stored date and
 * lasts span. It gives either a position alone or position, velocity and acceleration. Each
 * evaluation first maps the date onto [-1, 1], sums the coefficients against polynomials built by
 * recurrence, and for derivatives rescales from normalized time back to real time.
 */
package unnamed;

public class ChebyshevPolynomial implements Dated {
    public final double[] coeffX;
    public final double[] coeffY;
    public final double[] coeffZ;
    public final AbsoluteDate frame;
    public final EarthFrame body;
    public final double span;
    /**
     * Holds ds/dt, the factor that turns a derivative in normalized time into one per unit of real
     * time; its square scales the second derivative.
     */
    public final double invSpan2;
    public final double invSpanSquared;

    /**
     * Arrays are stored as given; coeffY and coeffZ must be at least as long as coeffX, which sets
     * every loop bound, and coeffX must hold at least one entry.
     */
    public ChebyshevPolynomial(AbsoluteDate frame, EarthFrame body, double span,
                                  double[] coeffX, double[] coeffY, double[] coeffZ) {
        this.frame = frame;
        this.body = body;
        this.span = span;
        this.coeffX = coeffX;
        this.coeffY = coeffY;
        this.coeffZ = coeffZ;
        this.invSpan2 = 2.0 / span;
        this.invSpanSquared = invSpan2 * invSpan2;
    }

    @Override
    public AbsoluteDate getDate() {
        return frame;
    }

    // Maps the date into the interval [-1, 1] over the span.
    public final double normalizedTime(AbsoluteDate date) {
        // The result is not clamped. With span 600 and an offset of 150, it gives (300 - 600) /
        // 600 = -0.5; offsets outside the window extrapolate.
        return (2.0 * date.offsetFrom(this.frame, this.body) - this.span) / this.span;
    }

    public Vec3 position(AbsoluteDate date) {
        double s = normalizedTime(date);

        // Twice s is computed once and reused in every recurrence step.
        double result = 2.0 * s;
        double x = this.coeffX[0];
        double y = this.coeffY[0];
        double z = this.coeffZ[0];

        double t0 = 1.0;
        double t1 = s;

        // Term i adds coefficient i times T_i(s). At s = 0.5 the terms are T0 = 1, T1 = 0.5 and T2
        // = 2*0.5*0.5 - 1 = -0.5.
        for (int i = 1; i < this.coeffX.length; i++) {
            x += this.coeffX[i] * t1;
            y += this.coeffY[i] * t1;
            z += this.coeffZ[i] * t1;

            // Chebyshev recurrence: T(n+1) = 2s * T(n) - T(n-1)
            double next = result * t1 - t0;
            t0 = t1;
            t1 = next;
        }

        return new Vec3(x, y, z);
    }

    public PVCoordinates stateWithDerivatives(AbsoluteDate date) {
        double s = normalizedTime(date);
        double result = 2.0 * s;

        double x = this.coeffX[0];
        double y = this.coeffY[0];
        double z = this.coeffZ[0];
        // Derivatives start at zero because coefficient 0 multiplies the constant T0.
        double velX = 0.0, velY = 0.0, velZ = 0.0;
        double accX = 0.0, accY = 0.0, accZ = 0.0;

        double t0 = 1.0;
        double t1 = s;
        double dt0 = 0.0, dt1 = 1.0;
        double ddt0 = 0.0, ddt1 = 0.0;

        for (int i = 1; i < this.coeffX.length; i++) {
            double cx = this.coeffX[i];
            double cy = this.coeffY[i];
            double cz = this.coeffZ[i];

            x += cx * t1;
            y += cy * t1;
            z += cz * t1;

            velX += cx * dt1;
            velY += cy * dt1;
            velZ += cz * dt1;

            accX += cx * ddt1;
            accY += cy * ddt1;
            accZ += cz * ddt1;

            // Recurrences for the polynomials and their first and second derivatives
            double tn = result * t1 - t0;
            // These come from differentiating T(n+1) = 2s T(n) - T(n-1) once and twice. At s = 0.5
            // this gives T2' = 1*1 + 2*0.5 - 0 = 2, which matches d(2s^2 - 1)/ds = 4s.
            double dtn = result * dt1 + 2.0 * t1 - dt0;
            double ddtn = result * ddt1 + 4.0 * dt1 - ddt0;

            t0 = t1;
            t1 = tn;
            dt0 = dt1;
            dt1 = dtn;
            ddt0 = ddt1;
            ddt1 = ddtn;
        }

        Vec3 position = new Vec3(x, y, z);
        // Chain rule: the velocity is multiplied by 2/span and the acceleration by its square.
        Vec3 velocity = new Vec3(velX * this.invSpan2, velY * this.invSpan2, velZ * this.invSpan2);
        Vec3 acceleration = new Vec3(accX * this.invSpanSquared, accY * this.invSpanSquared, accZ * this.invSpanSquared);
        return new PVCoordinates(position, velocity, acceleration);
    }

    public boolean isInRange(AbsoluteDate date) {
        double dt = date.offsetFrom(this.frame, this.body);
        // The window [0, span] is widened by 1E-3 on both sides, in whatever unit offsetFrom
        // returns.
        return dt >= -1E-3 && dt <= this.span + 1E-3;
    }
}
