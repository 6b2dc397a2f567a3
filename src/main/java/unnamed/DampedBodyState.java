/*
 * Adds drag-dependent corrections on top of OrbitPropagator's propagation of orbital elements.
 * updateParameters derives a set of coefficients once from the TLE and the inherited orbit values.
 * advanceTime then reads them to turn an elapsed time into the current perigee argument, node,
 * scaled semi-major axis, eccentricity and argument of latitude. The simplified flag that
 * updateParameters sets decides whether advanceTime applies only the low-order terms or also the
 * higher powers of time, so updateParameters must run before advanceTime.
 */
package unnamed;

public class DampedBodyState extends OrbitPropagator {
    /**
     * These coefficients are written by updateParameters and read by advanceTime. In simplified
     * mode most of them are not rewritten and keep their earlier values.
     */
    public double dragCoef4;
    public double perigeeDragCoef;
    public double timeCoef4;
    public double timeCoef5;
    public double baseDeltaCube;
    public double dragCoef3;
    public boolean simplified;
    public double anomalyDragCoef;
    public double sinInitialAnomaly;
    public double timeCoef3;
    public double secondaryDragCoef;
    public double dragCoef2;

    public DampedBodyState(TleData tle, InertialFrame inertialFrame, double dt, GravityModel gravityModel) {
        super(tle, inertialFrame, dt, gravityModel);
    }

    @Override // unnamed.OrbitPropagator
    public void updateParameters() {
        // Below 220 km perigee the higher-order drag terms are skipped.
        boolean simple = this.perigeeKm < 220.0d;
        this.simplified = simple;
        if (!simple) {
            SinCos anomaly = MathUtils2.sinCos(this.tle.getMeanAnomaly());
            double rate = this.nodalRate;
            double rateSq = rate * rate;
            double base = (this.auxiliaryRatio * anomaly.cos()) + 1.0d;
            // Cube of 1 + auxiliaryRatio·cos(M0). advanceTime subtracts it from the same cube at
            // the current anomaly, so at d = 0 the anomaly correction is exactly zero.
            this.baseDeltaCube = base * (base * base);
            double sma = this.semiMajorAxis;
            double inverseSma = this.inverseSmaRelative;
            double coef2 = 4.0d * sma * inverseSma * rateSq;
            this.dragCoef2 = coef2;
            double temp = coef2 * inverseSma * rate / 3.0d;
            double scale = this.atmosphericScale;
            double coef3 = (17.0d * sma + scale) * temp;
            this.dragCoef3 = coef3;
            double coef4 = this.dragCoef4 = temp * 0.5d * sma * inverseSma * ((sma * 221.0d) + (scale * 31.0d)) * rate;
            // Combines the drag coefficients with powers of nodalRate, so advanceTime can add t³,
            // t⁴ and t⁵ terms to the longitude drift.
            this.timeCoef3 = rateSq * 2.0d + coef2;
            this.timeCoef4 = (coef3 * 3.0d + (coef2 * 12.0d + 10.0d * rateSq) * rate) * 0.25d;
            this.timeCoef5 = (coef4 * 3.0d + rate * 12.0d * coef3 + 6.0d * coef2 * coef2 + 15.0d * rateSq * (coef2 * 2.0d + rateSq)) * 0.2d;
            this.sinInitialAnomaly = anomaly.sin();
            // Near-circular orbits get no perigee or anomaly drag correction, and this also avoids
            // dividing by a tiny eccentricity in dragFactor.
            if (this.tle.getEccentricity() < 0.0001d) {
                this.perigeeDragCoef = 0.0d;
                this.anomalyDragCoef = 0.0d;
            } else {
                double dragFactor = this.dragTermM * this.inverseSmaRelative * 0.004690139440023056d * this.meanMotion * 1.0d * this.sinInclination / this.tle.getEccentricity();
                this.anomalyDragCoef = this.dragTermM * -0.6666666666666666d * this.tle.getDragTerm() * 1.0d / this.eccTerm;
                this.perigeeDragCoef = this.tle.getDragTerm() * dragFactor * MathUtils2.cos(this.tle.getPerigeeArgument());
            }
        }
        // Computed even in simplified mode, though advanceTime uses it only on the full path.
        double factor = this.dragTermN * 2.0d * this.semiMajorAxis * this.oneMinusEccSq;
        double lambdaSq = this.lambdaSq;
        double eccTerm = this.eccTerm;
        this.secondaryDragCoef = factor * ((lambdaSq + eccTerm) * 2.75d + 1.0d + eccTerm * lambdaSq);
    }

    @Override // unnamed.OrbitPropagator
    public void advanceTime(double d) {
        // d is the elapsed time. Mean anomaly, perigee and node first advance linearly with it,
        // and the node also gets a quadratic term.
        double anomaly = this.tle.getMeanAnomaly() + (this.perturbedMeanMotion * d);
        double perigee = this.tle.getPerigeeArgument() + (this.meanMotionRate * d);
        double node = this.tle.getAscendingNode() + (this.eccentricityRate * d);
        this.argOfPerigee = perigee;
        double t2 = d * d;
        this.raan = node + (this.raanRate * t2);
        double axisFactor = 1.0d - (this.nodalRate * d);
        double eccDrop = this.tle.dragTermOf(this.tle.getDragModel().valueAt(d)) * this.perigeeRate * d;
        double longitudeDrift = this.meanAnomalyRate * t2;
        if (!this.simplified) {
            double perigeeShift = this.perigeeDragCoef * d;
            double base = (this.auxiliaryRatio * MathUtils2.cos(anomaly)) + 1.0d;
            double delta = perigeeShift + (this.anomalyDragCoef * (base * base * base - this.baseDeltaCube));
            anomaly += delta;
            // anomaly is shifted by delta before sin(anomaly) is taken below, and the perigee
            // argument moves by the opposite amount.
            this.argOfPerigee = perigee - delta;
            double t3 = t2 * d;
            double t4 = d * t3;
            axisFactor = axisFactor - (this.dragCoef2 * t2) - (this.dragCoef3 * t3) - (this.dragCoef4 * t4);
            eccDrop += this.tle.dragTermOf(this.tle.getDragModel().valueAt(d)) * this.secondaryDragCoef * (MathUtils2.sin(anomaly) - this.sinInitialAnomaly);
            longitudeDrift = longitudeDrift + (this.timeCoef3 * t3) + (t4 * (this.timeCoef4 + (this.timeCoef5 * d)));
        }
        // Squaring axisFactor makes the correction quadratic; for example, axisFactor 0.99 gives
        // 0.9801 times semiMajorAxis.
        this.semiMajorAxisScaled = this.semiMajorAxis * axisFactor * axisFactor;
        double ecc = this.tle.getEccentricity() - eccDrop;
        this.eccentricity = ecc;
        // Eccentricity is floored at 1e-6. For example, a TLE eccentricity of 0.0005 with an
        // eccDrop of 0.0007 would give -0.0002 and is stored as 1e-6.
        if (ecc < 1.0E-6d) {
            this.eccentricity = 1.0E-6d;
        }
        this.argOfLatitude = anomaly + this.argOfPerigee + this.raan + (this.meanMotion * longitudeDrift);
        this.inclination = this.tle.getInclination();
    }
}
