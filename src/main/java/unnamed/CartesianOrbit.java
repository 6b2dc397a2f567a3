/*
 * Represents an orbit by its dated position, velocity and acceleration, and derives elements from
 * them. Semi-major axis, inclination and hx/hy come straight from the vectors. Equinoctial ex/ey
 * and true longitude are forwarded to an ElementsOrbit delegate, which ensureDelegate builds on
 * first use or the copy constructor inherits. The flagged field switches the rate getters between
 * a Derivative2 computation from buildJacobian and a constant 0. It also makes shiftPV add the
 * non-Keplerian acceleration to the solver's shift.
 */
package unnamed;

/**
 * Orbit stored as Cartesian position, velocity and acceleration.
 * <p>
 * Elements that are not computed here directly are taken from an
 * {@link ElementsOrbit} delegate that is built lazily from the same coordinates.
 * </p>
 */

public class CartesianOrbit extends Orbit {
    /**
     * Shared 6x6 identity data; all three Jacobian methods return this same array instance.
     */
    public static final double[][] PARAMS = Matrices.identity(6).getData();
    public final transient boolean flagged;
    /**
     * Null until ensureDelegate runs, unless it was inherited from the copy source; transient like
     * flagged.
     */
    public transient ElementsOrbit delegate;

    /**
     * Takes the source's derivative flag as is. An ElementsOrbit source becomes the delegate, and
     * a CartesianOrbit source shares its delegate, which may still be null.
     */
    public CartesianOrbit(Orbit ppo) {
        super(ppo.getPVCoordinates(), ppo.getGravityModel(), ppo.getMu());
        flagged = ppo.hasDerivatives();
        if (ppo instanceof ElementsOrbit) {
            delegate = (ElementsOrbit) ppo;
        } else if (ppo instanceof CartesianOrbit) {
            delegate = ((CartesianOrbit) ppo).delegate;
        } else {
            delegate = null;
        }
    }

    public CartesianOrbit(final PVCoordinates initialPVCoordinates,
                          final GravityModel model,
                          final AbsoluteDate date,
                          final double mu) {
        this(new DatedPVCoordinates(date, initialPVCoordinates), model, mu);
    }

    /**
     * Derives flagged from the given acceleration and mu; the delegate is built on demand.
     */
    public CartesianOrbit(final DatedPVCoordinates initialPVA,
                          final GravityModel model,
                          final double mu) {
        super(initialPVA, model, mu);
        flagged = Orbit.hasNonKeplerianAcceleration(initialPVA, mu);
        delegate = null;
    }

    @Override
    public Shiftable shiftedBy(final double t) {
        return propagate(t);
    }

    /**
     * Goes through the four-argument constructor, so the result recomputes flagged from the
     * shifted acceleration and starts with no delegate.
     */
    @Override
    public CartesianOrbit propagate(final double t) {
        final PVCoordinates propagated = shiftPV(t);
        return new CartesianOrbit(propagated, getGravityModel(), getDate().shiftedBy(t), getMu());
    }

    /**
     * Starts from the solver's Keplerian result for p0, v0 and mu over dt, returned as is when dt
     * is 0 or the orbit is not flagged. Otherwise the extra acceleration om is held constant over
     * the shift, adding 0.5*dt^2*om to position and dt*om to velocity.
     */
    public final PVCoordinates shiftPV(final double dt) {
        final Vec3 p0 = getPosition();
        final PVCoordinates result = LambertTransferSolver.solveLambertTransfer(dt, p0, getPVCoordinates().getVelocity(), getMu());
        if (dt != 0.0 && flagged) {
            // add the contribution of the non-Keplerian acceleration over the shift
            final double r = p0.getNormSq();
            final double r2 = r * MathUtils2.sqrt(r);
            final Vec3 om = new Vec3(+1, getPVCoordinates().getAcceleration(), getMu() / r2, p0);
            final Vec3 p = result.getPosition();
            final Vec3 v = result.getVelocity();
            final Vec3 pOm = new Vec3(+1, p, +0.5 * dt * dt, om);
            final double rom = pOm.getNormSq();
            final double absRom = MathUtils2.sqrt(rom);
            final Vec3 vOm = new Vec3(+1, v, dt, om);
            final Vec3 aOm = new Vec3(-getMu() / (rom * absRom), p, +1, om);
            return new PVCoordinates(pOm, vOm, aOm);
        } else {
            return result;
        }
    }

    /**
     * Vis-viva: a = r/(2 - v^2*r/mu). On a circular orbit v^2 = mu/r, so the denominator is 1 and
     * a = r; beyond escape speed the denominator and a turn negative.
     */
    @Override
    public double getSemiMajorAxis() {
        final double c = getPosition().getNorm();
        return c / (2.0 - getPVCoordinates().getVelocity().getNormSq() * c / getMu());
    }

    /**
     * Evaluates the same expression on buildJacobian's Derivative2 values and reads the first
     * derivative; unflagged orbits return 0.
     */
    @Override
    public double getSemiMajorAxisRate() {
        if (flagged) {
            final DerivativePV cbN = buildJacobian();
            final Derivative2 r = (Derivative2) cbN.getPosition().getNorm();
            return r.divide(((Derivative2) r.multiply((Derivative2) cbN.getVelocity().getNormSq()).scalarDivide(getMu()).subtract(2.0)).negate()).getDerivative(1);
        } else {
            return 0.0;
        }
    }

    /**
     * Delegated after ensureDelegate; the other equinoctial and true-longitude getters follow the
     * same pattern.
     */
    @Override
    public double getEquinoctialEx() {
        ensureDelegate();
        return delegate.getEquinoctialEx();
    }

    @Override
    public double getEquinoctialExRate() {
        ensureDelegate();
        return delegate.getEquinoctialExRate();
    }

    @Override
    public double getEquinoctialEy() {
        ensureDelegate();
        return delegate.getEquinoctialEy();
    }

    @Override
    public double getEquinoctialEyRate() {
        ensureDelegate();
        return delegate.getEquinoctialEyRate();
    }

    /**
     * With h the unit angular momentum, hx = -h_y/(1+h_z); h = (0,0,1) gives 0. NaN is returned
     * when h points exactly along -Z, where 1+h_z is 0.
     */
    @Override
    public double getHx() {
        final Vec3 p = (Vec3) getPVCoordinates().getMomentum().normalize();
        if (p.getX() * p.getX() + p.getY() * p.getY() == 0.0 && p.getZ() < 0.0) {
            return Double.NaN;
        }
        return -p.getY() / (1 + p.getZ());
    }

    /**
     * Applies getHx's formula to the Derivative2 unit momentum. q0, qx and qy are its x, y and z
     * values, tested for the -Z case before the first derivative is read.
     */
    @Override
    public double getHxRate() {
        if (flagged) {
            final DerivativePV cbN = buildJacobian();
            final DerivativeVector qwaN = DerivativeVector.crossProduct(cbN.getPosition(), cbN.getVelocity()).normalize();
            final double q0 = ((Derivative2) qwaN.getX()).getValue();
            final double qx = ((Derivative2) qwaN.getY()).getValue();
            final double qy = ((Derivative2) qwaN.getZ()).getValue();
            if (q0 * q0 + qx * qx == 0.0 && qy < 0.0) {
                return Double.NaN;
            } else {
                return ((Derivative2) qwaN.getY()).negate().divide((Derivative2) ((Derivative2) qwaN.getZ()).add(1.0)).getDerivative(1);
            }
        } else {
            return 0.0;
        }
    }

    /**
     * hy = h_x/(1+h_z), with the same NaN case as getHx.
     */
    @Override
    public double getHy() {
        final Vec3 p = (Vec3) getPVCoordinates().getMomentum().normalize();
        if (p.getX() * p.getX() + p.getY() * p.getY() == 0.0 && p.getZ() < 0.0) {
            return Double.NaN;
        }
        return p.getX() / (1 + p.getZ());
    }

    @Override
    public double getHyRate() {
        if (flagged) {
            final DerivativePV cbN = buildJacobian();
            final DerivativeVector qwaN = DerivativeVector.crossProduct(cbN.getPosition(), cbN.getVelocity()).normalize();
            final double q0 = ((Derivative2) qwaN.getX()).getValue();
            final double qx = ((Derivative2) qwaN.getY()).getValue();
            final double qy = ((Derivative2) qwaN.getZ()).getValue();
            if (q0 * q0 + qx * qx == 0.0 && qy < 0.0) {
                return Double.NaN;
            } else {
                return ((Derivative2) qwaN.getX()).divide((Derivative2) ((Derivative2) qwaN.getZ()).add(1.0)).getDerivative(1);
            }
        } else {
            return 0.0;
        }
    }

    /**
     * Angle from +Z to the momentum: 0 when it points along +Z, pi when along -Z.
     */
    @Override
    public double getInclination() {
        return Vec3.angle(Vec3.PLUS_K, getPVCoordinates().getMomentum());
    }

    @Override
    public double getTrueLongitude() {
        ensureDelegate();
        return delegate.getTrueLongitude();
    }

    @Override
    public double getTrueLongitudeRate() {
        ensureDelegate();
        return delegate.getTrueLongitudeRate();
    }

    @Override
    public OrbitKind getType() {
        return OrbitKind.CARTESIAN;
    }

    @Override
    public double[][] computeMeanJacobian() {
        return PARAMS;
    }

    @Override
    public double[][] computeEccentricJacobian() {
        return PARAMS;
    }

    @Override
    public double[][] computeTrueJacobian() {
        return PARAMS;
    }

    @Override
    public boolean hasDerivatives() {
        return flagged;
    }

    @Override
    public DatedPVCoordinates initPVCoordinates() {
        return getPVCoordinates();
    }

    @Override
    public Vec3 initPosition() {
        return getPVCoordinates().getPosition();
    }

    @Override
    public String toString() {
        final PVCoordinates pv = getPVCoordinates();
        final Vec3 pos = pv.getPosition();
        final Vec3 vel = pv.getVelocity();
        return "Cartesian parameters: {" +
                "P(" + pos.getX() + ", " + pos.getY() + ", " + pos.getZ() +
                "" + vel.getX() + ", " + vel.getY() +
                ", " + vel.getZ() + ")}";
    }

    /**
     * Builds the delegate only once. Unflagged orbits pass only position and velocity, so no
     * acceleration reaches it; flagged ones pass the full coordinates.
     */
    public final void ensureDelegate() {
        if (delegate == null) {
            if (hasDerivatives()) {
                delegate = new ElementsOrbit(getPVCoordinates(), getGravityModel(), getDate(), getMu());
            } else {
                delegate = new ElementsOrbit(new PVCoordinates(getPosition(), getPVCoordinates().getVelocity()), getGravityModel(), getDate(), getMu());
            }
        }
    }

    /**
     * Packs the state as Derivative2 triples of value, first and second time derivative; velocity
     * components get a zero second derivative.
     */
    public final DerivativePV buildJacobian() {
        final PVCoordinates pv = getPVCoordinates();
        final Vec3 position = pv.getPosition();
        final Vec3 velocity = pv.getVelocity();
        final Vec3 acceleration = pv.getAcceleration();
        final DerivativeVector pDot = new DerivativeVector(new Derivative2(position.getX(), velocity.getX(), acceleration.getX()),
                new Derivative2(position.getY(), velocity.getY(), acceleration.getY()),
                new Derivative2(position.getZ(), velocity.getZ(), acceleration.getZ()));
        final DerivativeVector qDot = new DerivativeVector(new Derivative2(velocity.getX(), acceleration.getX(), 0.0),
                new Derivative2(velocity.getY(), acceleration.getY(), 0.0),
                new Derivative2(velocity.getZ(), acceleration.getZ(), 0.0));
        return new DerivativePV(pDot, qDot);
    }
}
