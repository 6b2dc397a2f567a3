/*
 * Computes spacecraft position and velocity analytically from TLE mean elements, leaving the time
 * update to subclasses. setTle stores a TLE, derives drag and secular-rate coefficients in
 * initCoefficients, then calls the abstract updateParameters. getStateAt converts elapsed seconds
 * to minutes, calls the abstract advanceTime, and turns the element fields into position and
 * velocity in computeStateVectors. An ephemeris of dated (TLE, mass) pairs backs getFrameAt and
 * getMass, and storeState records a TLE fitted to a given state there. createPropagator picks
 * between two subclasses by orbital period.
 */
package unnamed;

public abstract class OrbitPropagator extends Propagator {

    /**
     * Sets the frame of every orbit getFrameAt builds and is passed to each integrator that
     * reinitialize creates.
     */
    public final GravityModel gravityModel;

    /**
     * Taken from the first TLE in the constructor and passed to every integrator; setTle does not
     * update it when it switches TLEs.
     */
    public final EarthFrame earthFrame;

    /**
     * Dated entries whose first item is a TleData and whose second is a Double mass. getMass and
     * getFrameAt cast the entry valid at a date back to those types, and storeState adds entries.
     */
    public Ephemeris ephemeris;

    /**
     * The TLE the derived fields were computed from. Change it only through setTle; a direct
     * assignment would leave every coefficient describing the old TLE.
     */
    public TleData tle;

    public double inclination;

    public double raan;

    public double eccentricity;

    public double argOfPerigee;

    public double meanAnomalyRate;

    public double meanMotion;

    public double semiMajorAxis;

    /**
     * Set in initCoefficients to (semiMajorAxis * (1 - e) - 1) * 6378.135; it selects the density
     * branch there.
     */
    public double perigeeKm;

    public double sinInclination;

    public double inverseSmaRelative;

    /**
     * bStar times dragTermC2, so it is zero whenever the TLE's bStar is zero, and so are
     * nodeDragTerm and timeSquaredDragTerm, which are built from it.
     */
    public double dragTermC1;

    public double dragTermC2;

    public double nodalRate;

    public double auxiliaryRatio;

    public double semiMajorAxisScaled;

    /**
     * For a perigee of 156 or more it keeps the fixed starting value; otherwise it ends as 1 plus
     * the height term divided by 6378.135. inverseSmaRelative is 1 / (semiMajorAxis - this).
     */
    public double atmosphericScale;

    /**
     * Square of auxiliaryRatio; the absolute value of 1 minus it is the base raised to 3.5 for
     * dragTermN.
     */
    public double lambdaSq;

    public double argOfLatitude;

    public double dragTermN;

    public double dragTermM;

    public double eccTerm;

    public double dragTermC4;

    public double perigeeRate;

    public double nodeDragTerm;

    public double cosInclination;

    public double sqrtOneMinusEccSq;

    public double eccentricitySq;

    public double oneMinusEccSq;

    public double cosInclinationSq;

    public double timeSquaredDragTerm;

    /**
     * Order matters here. The start date and earth frame come from the TLE, setTle then derives
     * all coefficients, and the ephemeris must hold the first (TLE, mass) entry before getFrameAt
     * reads it. The initial orbit is the propagated state at the TLE's own date.
     */
    public OrbitPropagator(final TleData tleObj, final InertialFrame inertialFrame,
                       final double mass, final GravityModel model) {
        super(inertialFrame);
        setStartDate(tleObj.getDate());
        this.earthFrame = tleObj.getEarthFrame();
        setTle(tleObj);
        gravityModel = model;
        ephemeris = new Ephemeris(new TimeStampedTle(tle, mass));
        final Orbit orbit = getFrameAt(tleObj.getDate());
        final Attitude attitude = inertialFrame.getAttitude(orbit, orbit.getDate(), orbit.getFrame());
        // withMass gives the initial state the same mass that the first ephemeris entry stores.
        super.resetInitialState(new SpacecraftState(orbit, attitude).withMass(mass));
    }

    /**
     * Each call builds a new AdaptiveIntegrator with fixed settings; reinitialize uses it to fit a
     * TLE to a state.
     */
    public static ValueTransformer createIntegrator(final EarthFrame earthFrame, final GravityModel model) {
        return new AdaptiveIntegrator(1e-10, 100, 1.0, earthFrame, model);
    }

    /**
     * Same value that getFrameAt passes to CartesianOrbit, so callers of this method agree with
     * the orbits built there.
     */
    public static double getMu() {
        return 3.9860079999999994E14;
    }

    /**
     * Uses the default gravity model from ConfigRegistry, then reaches a FrameFactory frame and a
     * mass of 1000.0 through createWithGravity and createWithFrame.
     */
    public static OrbitPropagator fromTle(final TleData tleObj) {
        return createWithGravity(tleObj, ConfigRegistry.getDefault().getModels().getDefaultModel());
    }

    /**
     * Recomputes from the TLE the same corrected mean motion that initCoefficients stores: a1,
     * then a0 from the delta correction, then motion * 60 / (1 + dela1 / a0²). It uses that value
     * only to choose the subclass, dividing 2π by that motion times 1440.
     */
    public static OrbitPropagator createPropagator(final TleData tleObj, final InertialFrame inertialFrame,
                                            final double mass, final GravityModel model) {
        final double a1 = MathUtils2.pow(0.07436691613317341 / (tleObj.getMeanMotion() * 60.0), 0.6666666666666666);
        final double inclinationCos = MathUtils2.cos(tleObj.getInclination());
        final double dela1 = (3.0 * inclinationCos * inclinationCos - 1.0) * 0.0008119620000000001
            * MathUtils2.pow(1.0 - tleObj.getEccentricity() * tleObj.getEccentricity(), -1.5);
        final double delta = dela1 / (a1 * a1);
        final double a0 = a1 * (1.0 - delta * ((134.0 * delta / 81.0 + 1.0) * delta + 0.3333333333333333));
        // Orbital period in days compared against 225 minutes
        if (6.283185307179586 / (tleObj.getMeanMotion() * 60.0 / (dela1 / (a0 * a0) + 1.0) * 1440.0) >= 0.15625) {
            // Example: a period of 0.2 day (288 minutes) meets the 0.15625 limit and gives
            // SecularPropagator, while 0.0625 day (90 minutes) gives DampedBodyState. Exactly
            // 0.15625 takes this branch.
            return new SecularPropagator(tleObj, inertialFrame, mass, model);
        }
        return new DampedBodyState(tleObj, inertialFrame, mass, model);
    }

    public static OrbitPropagator createWithGravity(final TleData tleObj, final GravityModel model) {
        final InertialFrame frameObj = FrameFactory.createFrame(model);
        return createWithFrame(tleObj, model, frameObj);
    }

    /**
     * Always uses a mass of 1000.0; among these factories, only createPropagator takes a caller's
     * mass.
     */
    public static OrbitPropagator createWithFrame(final TleData tleObj, final GravityModel model, final InertialFrame inFrame) {
        return createPropagator(tleObj, inFrame, 1000.0, model);
    }

    @Override
    public double getMass(final AbsoluteDate target) {
        return (Double) ((TimeStampedTle) ephemeris.get(target)).getSecond();
    }

    @Override
    public Orbit getFrameAt(final AbsoluteDate target) {
        // Picks the TLE valid at target. setTle runs only when that TLE differs from the current
        // one, since setTle recomputes every coefficient and calls updateParameters.
        final TleData tleData = (TleData) ((TimeStampedTle) ephemeris.get(target)).getFirst();
        if (!tle.equals(tleData)) {
            setTle(tleData);
        }
        // getStateAt measures time from the current TLE's date, so switching TLE first makes the
        // offset relative to the right epoch.
        return new CartesianOrbit(getStateAt(target), gravityModel, target, 3.9860079999999994E14);
    }

    @Override
    public void storeState(final SpacecraftState state, final boolean extended) {
        reinitialize(state);
        final TimeStampedTle timedTle = new TimeStampedTle(tle, state.getMass());
        final Ephemeris entries = ephemeris;
        if (extended) {
            entries.addValidAfter(timedTle, state.getDate(), false);
        } else {
            entries.addValidBefore(timedTle, state.getDate(), false);
        }
        stateChanged(state);
    }

    /**
     * Converts the element fields (eccentricity, argOfPerigee, argOfLatitude, raan, inclination,
     * semiMajorAxisScaled) into position and velocity for whatever time those fields describe;
     * getStateAt calls advanceTime just before this. The steps are periodic corrections, a Kepler
     * solve, short-period corrections, then rotation into x, y and z.
     */
    public final PVCoordinates computeStateVectors() {
        // Long-period periodics
        final SinCos scPerigee = MathUtils2.sinCos(argOfPerigee);
        final double axn = this.eccentricity * scPerigee.cos();
        final double sma = this.semiMajorAxisScaled;
        final double ecc = this.eccentricity;
        final double temp = 1.0 / (sma * (1.0 - ecc * ecc));
        final double sinI = this.sinInclination;
        final double cosI = this.cosInclination;
        final double xlt = argOfLatitude + 0.000586267430002882 * sinI * (5.0 * cosI + 3.0) / (cosI + 1.0) * temp * axn;
        final double ayn = ecc * scPerigee.sin() + temp * (sinI * 0.001172534860005764);
        final double elsq = axn * axn + ayn * ayn;
        final double capu = AngleMath.normalizeAngle(xlt - this.raan, 3.141592653589793);
        final double cosIForTerms = this.cosInclination;
        final double cosISq = cosIForTerms * cosIForTerms;
        final double threeCosSqMinusOne = 3.0 * cosISq - 1.0;
        final double oneMinusCosSq = 1.0 - cosISq;
        final double sevenCosSqMinusOne = cosISq * 7.0 - 1.0;
        final double eccentricityCheck = this.eccentricity;

        // Eccentricity above 0.999999 is rejected before the Kepler solve; the null return runs
        // only if ErrorThrower.raise returns.
        if (eccentricityCheck > 0.999999) {
            ErrorThrower.raise(ErrorCode.TOO_LARGE_ECCENTRICITY_FOR_PROPAGATION_MODEL, new Object[]{eccentricityCheck});
            return null;
        }

        // Solve Kepler's equation
        double ecosE = 0.0;
        // epw starts at capu. ecosE and esinE keep their last loop values, which feed the radius
        // and the short-period terms.
        double epw = capu;
        double esinE = 0.0;
        double sinEpw = 0.0;
        double cosEpw = 0.0;
        // Newton steps, at most 10, stopping once |capu - epw + esinE| < 1e-12. If all 10 pass
        // without that, the last epw is used without any error.
        for (int i = 0; i < 10; i++) {
            final SinCos scEpw = MathUtils2.sinCos(epw);
            sinEpw = scEpw.sin();
            cosEpw = scEpw.cos();
            ecosE = ayn * sinEpw + axn * cosEpw;
            esinE = axn * sinEpw - ayn * cosEpw;
            final double residual = capu - epw + esinE;
            if (MathUtils2.abs(residual) < 1e-12) {
                break;
            }
            final double derivative = 1.0 - ecosE;
            double delta = residual / derivative;
            boolean refine = true;
            // Example: e = 0.1 gives a limit of 0.125. A raw delta of 0.3 becomes 0.125 and -0.3
            // becomes -0.125, both without refinement, while 0.05 stays and is refined.
            if (i == 0) {
                // Limit the first step
                double limit = MathUtils2.abs(this.eccentricity) * 1.25;
                if (!(delta > limit)) {
                    limit = -limit;
                    if (delta < limit) {
                        delta = limit;
                        refine = false;
                    }
                } else {
                    delta = limit;
                    refine = false;
                }
            }
            if (refine) {
                // Second-order step: the denominator adds half of esinE times the first estimate.
                delta = residual / (derivative + 0.5 * esinE * delta);
            }
            epw += delta;
        }

        // Short-period periodics
        final double oneMinusElsq = 1.0 - elsq;
        final double smaNow = this.semiMajorAxisScaled;
        final double semiLatusRectum = smaNow * oneMinusElsq;
        final double radius = (1.0 - ecosE) * smaNow;
        final double smaOverRadius = smaNow / radius;
        // An elsq above 1 makes this NaN, which then spreads to position and velocity.
        final double betal = MathUtils2.sqrt(oneMinusElsq);
        final double esinETerm = esinE / (betal + 1.0);
        final double cosU = smaOverRadius * (cosEpw - axn + ayn * esinETerm);
        final double sinU = smaOverRadius * (sinEpw - ayn - axn * esinETerm);
        final double argU = MathUtils2.atan2(sinU, cosU);
        final double sin2u = sinU * 2.0 * cosU;
        final double cos2u = 2.0 * cosU * cosU - 1.0;
        // temp1, temp2 and temp3 are successive divisions by the semi-latus rectum, used by the
        // radius, inclination, argument and node corrections below.
        final double temp1 = 0.000541308 / semiLatusRectum;
        final double temp2 = temp1 / semiLatusRectum;
        final double temp3 = temp2 * 1.5;
        final double rk = (1.0 - betal * temp3 * threeCosSqMinusOne) * radius + 0.5 * temp1 * oneMinusCosSq * cos2u;
        final double node = this.raan;
        final double cosINow = this.cosInclination;
        final double inclinationK = inclination + temp3 * cosINow * this.sinInclination * cos2u;
        final SinCos scUk = MathUtils2.sinCos(argU - temp2 * 0.25 * sevenCosSqMinusOne * sin2u);
        final SinCos scIk = MathUtils2.sinCos(inclinationK);
        final SinCos scNodeK = MathUtils2.sinCos(node + temp3 * cosINow * sin2u);
        final double sinUk = scUk.sin();
        final double cosUk = scUk.cos();
        final double sinIk = scIk.sin();
        final double cosIk = scIk.cos();
        final double sinNodeK = scNodeK.sin();
        final double cosNodeK = scNodeK.cos();
        final double xmx = -sinNodeK * cosIk;
        final double xmy = cosIk * cosNodeK;
        final double ux = xmx * sinUk + cosNodeK * cosUk;
        final double uy = xmy * sinUk + sinNodeK * cosUk;
        final double uz = sinIk * sinUk;
        // Position in meters
        final double radiusScale = rk * 1000.0 * 6378.135;
        final Vector3 position = new Vector3(radiusScale * ux, radiusScale * uy, radiusScale * uz);
        final double rdot = MathUtils2.sqrt(this.semiMajorAxisScaled) * 0.07436691613317341 * esinE / radius;
        final double rfdot = MathUtils2.sqrt(semiLatusRectum) * 0.07436691613317341 / radius;
        final double smaForRate = this.semiMajorAxisScaled;
        final double rateTerm = 0.07436691613317341 / (smaForRate * MathUtils2.sqrt(smaForRate)) * temp1;
        final double rdotk = rdot - rateTerm * oneMinusCosSq * sin2u;
        final double rfdotk = rfdot + rateTerm * (oneMinusCosSq * cos2u + threeCosSqMinusOne * 1.5);
        // Velocity in meters per second
        final Vector3 velocity = new Vector3((ux * rdotk + (xmx * cosUk - cosNodeK * sinUk) * rfdotk) * 106302.25,
                (uy * rdotk + (xmy * cosUk - sinUk * sinNodeK) * rfdotk) * 106302.25, (rdotk * uz + rfdotk * (sinIk * cosUk)) * 106302.25);
        return new PVCoordinates(position, velocity);
    }

    /**
     * The offset is measured from the current TLE's date in seconds and passed in minutes. A
     * target 3600 s after it passes 60.0; earlier dates pass negative values.
     */
    public PVCoordinates getStateAt(final AbsoluteDate date) {
        final double dt = date.durationFrom(tle.getDate());
        advanceTime(dt / 60.0);
        return computeStateVectors();
    }

    /**
     * Derives from tle the fields that do not depend on time: cosines, the corrected mean motion
     * and semi-major axis, the perigee, the drag coefficients and the secular rates. It is called
     * by setTle before updateParameters.
     */
    public final void initCoefficients() {
        final SinCos scInc = MathUtils2.sinCos(tle.getInclination());
        final double a1 = MathUtils2.pow(0.07436691613317341 / (tle.getMeanMotion() * 60.0), 0.6666666666666666);
        final double cosI = scInc.cos();
        cosInclination = cosI;
        cosInclinationSq = cosI * cosI;
        final double betaFactor = cosInclinationSq * 3.0 - 1.0;
        eccentricitySq = tle.getEccentricity() * tle.getEccentricity();
        oneMinusEccSq = 1.0 - eccentricitySq;
        sqrtOneMinusEccSq = MathUtils2.sqrt(oneMinusEccSq);
        final double delNumerator = 0.0008119620000000001 * betaFactor / (sqrtOneMinusEccSq * oneMinusEccSq);
        final double del1 = delNumerator / (a1 * a1);
        // The same steps in createPropagator choose the subclass; 1.654320987654321 equals the
        // 134.0 / 81.0 used there.
        final double a0 = a1 * (1.0 - del1 * ((1.654320987654321 * del1 + 1.0) * del1 + 0.3333333333333333));
        final double del0 = delNumerator / (a0 * a0);
        meanMotion = tle.getMeanMotion() * 60.0 / (del0 + 1.0);
        final double originalSma = a0 / (1.0 - del0);
        semiMajorAxis = originalSma;
        atmosphericScale = 1.0122292801892716;
        final double perigee = (originalSma * (1.0 - tle.getEccentricity()) - 1.0) * 6378.135;
        perigeeKm = perigee;
        // Atmospheric density terms depend on the perigee height
        double densityTerm;
        // Example: a perigee of 120 gives a height term of 42 and heightRatio 78 / 6378.135;
        // densityTerm is that ratio to the fourth power, and atmosphericScale ends as 1 + 42 /
        // 6378.135. A perigee of 98 or less uses 20 as the term.
        if (perigee < 156.0) {
            double perigeeHeightTerm;
            if (perigee <= 98.0) {
                perigeeHeightTerm = 20.0;
                atmosphericScale = 20.0;
            } else {
                perigeeHeightTerm = perigee - 78.0;
                atmosphericScale = perigeeHeightTerm;
            }
            final double heightRatio = (120.0 - perigeeHeightTerm) * 1.0 / 6378.135;
            final double heightRatioSq = heightRatio * heightRatio;
            densityTerm = heightRatioSq * heightRatioSq;
            atmosphericScale = perigeeHeightTerm / 6378.135 + 1.0;
        } else {
            densityTerm = 1.8802791590152705e-09;
        }
        final double sma = semiMajorAxis;
        final double invSemiLatus = 1.0 / (oneMinusEccSq * sma);
        final double invSemiLatusSq = invSemiLatus * invSemiLatus;
        inverseSmaRelative = 1.0 / (sma - atmosphericScale);
        final double eta = sma * tle.getEccentricity() * inverseSmaRelative;
        auxiliaryRatio = eta;
        lambdaSq = eta * eta;
        eccTerm = tle.getEccentricity() * auxiliaryRatio;
        // abs keeps the base of pow(…, 3.5) non-negative, so a lambdaSq above 1 gives no NaN; a
        // lambdaSq of exactly 1 makes dragTermN infinite.
        final double psiSq = MathUtils2.abs(1.0 - lambdaSq);
        final double tsi = inverseSmaRelative;
        final double tsiSq = tsi * tsi;
        dragTermM = tsiSq * (densityTerm * tsiSq);
        dragTermN = dragTermM / MathUtils2.pow(psiSq, 3.5);
        final double c2Factor = dragTermN * this.meanMotion;
        final double smaForC2 = this.semiMajorAxis;
        final double etaSqForC2 = lambdaSq;
        dragTermC2 = c2Factor * (smaForC2 * (etaSqForC2 * 1.5 + 1.0 + eccTerm * (etaSqForC2 + 4.0))
                + inverseSmaRelative * 0.00040598100000000003 / psiSq * betaFactor * (etaSqForC2 * 3.0 * (etaSqForC2 + 8.0) + 8.0));
        dragTermC1 = tle.getBStar() * dragTermC2;
        sinInclination = scInc.sin();
        final double oneMinusCosSq = 1.0 - this.cosInclinationSq;
        final double c4Factor = this.meanMotion * 2.0 * dragTermN * this.semiMajorAxis * oneMinusEccSq;
        final double etaTerm = auxiliaryRatio * (lambdaSq * 0.5 + 2.0);
        final double ecc = tle.getEccentricity();
        final double etaSq = lambdaSq;
        final double j2Term = inverseSmaRelative * 0.001082616 / (this.semiMajorAxis * psiSq);
        final double eccEta = eccTerm;
        dragTermC4 = c4Factor * (etaTerm + ecc * (etaSq * 2.0 + 0.5) - j2Term * (-3.0 * betaFactor * (1.0 - eccEta * 2.0 + (1.5 - eccEta * 0.5) * etaSq)
                + oneMinusCosSq * 0.75 * (etaSq * 2.0 - eccEta * (etaSq + 1.0)) * MathUtils2.cos(tle.getPerigeeArgument() * 2.0)));
        // Secular rates of mean anomaly, perigee and node
        final double theta2 = this.cosInclinationSq;
        // theta2 and theta4 are cos²i and cos⁴i of the TLE inclination. temp1 to temp3 combine
        // powers of invSemiLatus with the corrected mean motion for the three rates below.
        final double theta4 = theta2 * theta2;
        final double meanMotionValue = this.meanMotion;
        final double temp1 = 0.0016239240000000001 * invSemiLatusSq * meanMotionValue;
        final double temp2 = 0.000541308 * temp1 * invSemiLatusSq;
        final double temp3 = 7.762359374999998e-07 * invSemiLatusSq * invSemiLatusSq * meanMotionValue;
        final double beta0 = sqrtOneMinusEccSq;
        final double temp2Sixteenth = 0.0625 * temp2;
        meanAnomalyRate = meanMotionValue + temp1 * 0.5 * beta0 * betaFactor + beta0 * temp2Sixteenth * (13.0 - 78.0 * theta2 + 137.0 * theta4);
        perigeeRate = -0.5 * temp1 * (1.0 - 5.0 * theta2) + temp2Sixteenth * (7.0 - 114.0 * theta2 + 395.0 * theta4) + (3.0 - 36.0 * theta2 + theta4 * 49.0) * temp3;
        final double cosI0 = this.cosInclination;
        final double nodeRateBase = -temp1 * cosI0;
        nodalRate = nodeRateBase + (temp2 * 0.5 * (4.0 - 19.0 * theta2) + temp3 * 2.0 * (3.0 - theta2 * 7.0)) * cosI0;
        final double nodeFactor = oneMinusEccSq * 3.5 * nodeRateBase;
        final double bStarTerm = dragTermC1;
        nodeDragTerm = nodeFactor * bStarTerm;
        timeSquaredDragTerm = bStarTerm * 1.5;
    }

    /**
     * tle is assigned first because initCoefficients reads it; updateParameters runs after, so it
     * sees the new coefficients.
     */
    public final void setTle(final TleData data) {
        this.tle = data;
        initCoefficients();
        updateParameters();
    }

    /**
     * Starts from the current tle and fits it to state with a fresh integrator, then applies the
     * result through setTle.
     */
    public final void reinitialize(final SpacecraftState state) {
        final ValueTransformer integrator = createIntegrator(earthFrame, gravityModel);
        final TleData newTle = integrator.transform(state, tle);
        setTle(newTle);
    }

    /**
     * Called by setTle after initCoefficients for each new TLE, including once during
     * construction.
     */
    public abstract void updateParameters();

    /**
     * Receives minutes since the current TLE's date from getStateAt, which calls
     * computeStateVectors right after.
     */
    public abstract void advanceTime(double jDiff);

}
