/*
 * Runs a fixed-point iteration. The propagator turns the input state into an osculating orbit, and
 * a first guess is corrected until propagating it again reproduces that orbit's six elements
 * within tolerance; propagator.b then builds the result. Settings live in mutable fields, and
 * iterationsUsed holds the pass count of the last success.
 */
package unnamed;

public class MeanElementFinder {
    public v94 propagator;
    public int maxIterations;
    public double tolerance;
    public double gain;
    public int iterationsUsed;

    /**
     * The parameter order puts tolerance before maxIterations; each value goes through its setter.
     */
    public MeanElementFinder(v94 propagator,
                             double tolerance,
                             int maxIterations,
                             double gain) {
        this.setPropagator(propagator);
        this.setTolerance(tolerance);
        this.setMaxIterations(maxIterations);
        this.setGain(gain);
    }

    public void setPropagator(v94 p) {
        this.propagator = p;
    }

    public void setMaxIterations(int i) {
        this.maxIterations = i;
    }

    public void setTolerance(double tolerance) {
        this.tolerance = tolerance;
    }

    public void setGain(double gain) {
        this.gain = gain;
    }

    public d45 computeMeanState(d45 meanState) {
        // A state whose I() is below propagator.c() is rejected before any propagation: ss7.a
        // receives the code and the value, and null is returned if that call comes back.
        if (meanState.I() < propagator.c()) {
            ss7.a(m55.TRAJECTORY_INSIDE_BRILLOUIN_SPHERE,
                           new Object[]{meanState.I()});
            return null;
        } else {
            d45 osculatingOrbit = propagator.f(meanState);

            double aM = osculatingOrbit.I();
            double eM = osculatingOrbit.K();
            double iM = osculatingOrbit.M();
            double hM = osculatingOrbit.P();
            double lM = osculatingOrbit.R();
            double LM = osculatingOrbit.X();

            // Thresholds per element. The first scales tolerance by h52.b of the first element,
            // the next ones use one plus h52.x of an element pair, and the last is tolerance times
            // pi, e.g. tolerance 1e-10 gives epsilonL of about 3.14e-10.
            final double epsilonA = tolerance * h52.b(aM);
            final double epsilonE = tolerance * (h52.x(eM, iM) + 1.0);
            final double epsilonH = tolerance * (h52.x(hM, lM) + 1.0);
            final double epsilonL = tolerance * 3.141592653589793;

            int count = 0;
            d45 old, next;
            // The first guess comes from propagator.e, but the corrections below build on the
            // osculating values read above, not on this guess.
            next = propagator.e(osculatingOrbit);

            while (true) {
                // Post-increment: with maxIterations 3, the passes run with count 1, 2 and 3, and
                // failure is reported with count 4. Zero or a negative value means no pass runs.
                if (count++ < maxIterations) {
                    old = next;

                    d45 shiftedOsculatingOrbit = propagator.d(old);

                    // Residuals between the target osculating orbit and the orbit regenerated from
                    // the current guess.
                    double deltaA = osculatingOrbit.I() - shiftedOsculatingOrbit.I();
                    double deltaE = osculatingOrbit.K() - shiftedOsculatingOrbit.K();
                    double deltaI = osculatingOrbit.M() - shiftedOsculatingOrbit.M();
                    double deltaH = osculatingOrbit.P() - shiftedOsculatingOrbit.P();
                    double deltaL = osculatingOrbit.R() - shiftedOsculatingOrbit.R();
                    double deltaBigL = m84.f(osculatingOrbit.X() - shiftedOsculatingOrbit.X(), 0.0);

                    // Converged only when all six residuals are under their thresholds; the second
                    // and third share epsilonE, and the fourth and fifth share epsilonH.
                    if (h52.b(deltaA) < epsilonA &&
                            h52.b(deltaE) < epsilonE &&
                            h52.b(deltaI) < epsilonE &&
                            h52.b(deltaH) < epsilonH &&
                            h52.b(deltaL) < epsilonH &&
                            h52.b(deltaBigL) < epsilonL) {
                        // Set only on success, so after a failure it keeps its previous value.
                        this.iterationsUsed = count;
                        return propagator.b(meanState,
                                                               old);
                    }

                    // Each element moves by gain times its residual, e.g. gain 0.5 and deltaA 10
                    // raise aM by 5.
                    aM += gain * deltaA;
                    eM += gain * deltaE;
                    iM += gain * deltaI;
                    hM += gain * deltaH;
                    lM += gain * deltaL;
                    LM += gain * deltaBigL;

                    // The new guess carries the six updated values plus ak5.TRUE, and the O(), m()
                    // and Z() values copied from the osculating orbit.
                    next = new w02(
                        aM, eM, iM, hM, lM, LM,
                                                          ak5.TRUE,
                                                          osculatingOrbit.O(),
                                                          osculatingOrbit.m(),
                                                          osculatingOrbit.Z());
                    continue;
                }

                // the loop did not converge
                ss7.a(m55.UNABLE_TO_COMPUTE_MEAN_PARAMETERS,
                               new Object[]{propagator.a(),
                               count});
                return null;
            }
        }
    }
}
