/*
 * Propagation step for an orbit model: advanceTime sets each secular term as a TLE value plus a
 * rate times dt or dt squared, lets subclasses adjust them through two hooks, then copies the
 * results into the inherited element fields. updateParameters only delegates to resetState.
 * computeSiderealAngle turns a date into an angle in radians.
 */
package unnamed;

public abstract class OrbitStateModel extends OrbitPropagator {
    public double argumentTerm;
    public double epochTime;
    public double longitudeTerm;
    public double meanMotion2;
    public double rightAscension;

    public abstract void applySecularEffects(double dt);

    public abstract void applyForces(double dt);

    public OrbitStateModel(TleData tle, InertialFrame frame, double spaceWeatherModeBits, GravityModel frameParameter) {
        super(tle, frame, spaceWeatherModeBits, frameParameter);
    }

    public abstract void resetState();

    @Override
    public void updateParameters() {
        resetState();
    }

    @Override
    public void advanceTime(double dt) {
        this.longitudeTerm = this.tle.getLongitude() + (this.meanMotionRate * dt);
        double raanSecular = this.tle.getRaan() + (this.eccentricityRate * dt);
        double dtSquared = dt * dt;
        this.raan = raanSecular + (this.raanDragRate * dtSquared);
        this.meanMotion2 = this.meanMotion;
        this.argumentTerm = this.tle.getArgument() + (this.perturbedMeanMotion * dt);
        // This hook runs after the first terms are set and before semiMajorAxisScaled is computed,
        // so a change it makes to meanMotion2 feeds that formula.
        applySecularEffects(dt);
        double drag = 1.0d - (this.nodalRate * dt);
        // Scales (constant / meanMotion2)^(2/3) by the square of (1 - nodalRate*dt); for example
        // nodalRate*dt of 0.1 multiplies it by 0.81.
        this.semiMajorAxisScaled = MathUtils2.pow(0.07436691613317341d / this.meanMotion2, 0.6666666666666666d) * drag * drag;
        TleData tle = this.tle;
        this.rightAscension -= tle.getDragTerm(tle.getDate().shiftedBy(dt)) * this.perigeeRate * dt;
        this.argumentTerm += this.meanMotion * this.meanAnomalyRate * dtSquared;
        // Runs before the final copies, so what it changes in argumentTerm, longitudeTerm, raan,
        // rightAscension or epochTime reaches argOfLatitude and the other outputs.
        applyForces(dt);
        this.argOfLatitude = this.argumentTerm + this.longitudeTerm + this.raan;
        SinCos inclinationSinCos = MathUtils2.sinCos(this.epochTime);
        this.cosInclination = inclinationSinCos.cos();
        this.sinInclination = inclinationSinCos.sin();
        this.eccentricity = this.rightAscension;
        this.argOfPerigee = this.longitudeTerm;
        this.inclination = this.epochTime;
    }

    // Angle in radians derived from the day count of the given date.
    public double computeSiderealAngle(AbsoluteDate date) {
        double dtt = date.durationFrom(this.earthFrame).toUnit(TimeUnits.SECONDS) / 86400.0d;
        // The part of dtt + 0.5 past the last whole number; it is negative for negative dtt
        // because Java's % keeps the dividend's sign.
        double fraction = (0.5d + dtt) % 1.0d;
        double tu = (dtt - fraction - 2451545.0d) / 36525.0d;
        double angle = (tu * ((0.093104d - 6.2E-6d * tu) * tu + 8640184.812866d) + 24110.54841d + fraction * 86636.555366976d) % 86400.0d;
        // Wraps a negative remainder into 0 to 86400 and scales that range to 0 to 2π radians,
        // e.g. 21600 gives π/2.
        return (angle < 0.0d ? angle + 86400.0d : angle) * 6.283185307179586d / 86400.0d;
    }
}
