package unnamed;

/**
 * Bracketing root solver that narrows the bracket with inverse polynomial interpolation
 * over the points evaluated so far, falling back to bisection when the interpolated
 * point leaves the bracket.
 */
public class BracketingSolver2 extends BaseSolver implements BracketingSolver {

    /**
     * The point arrays hold maxOrder + 1 entries, so the order must be at least 2 to leave room
     * for min, start and max.
     */
    public final int maxOrder;
    public SearchSide side;

    public BracketingSolver2(double firstAccuracy, double secondAccuracy, double thirdAccuracy, int maxOrder) {
        super(firstAccuracy, secondAccuracy, thirdAccuracy);
        // Orders below 2 are reported, and construction then ends with an exception.
        if (maxOrder < 2) {
            ErrorReporter2.report(FractionErrorType.NUMBER_TOO_SMALL, maxOrder, 2);
            throw null;
        }

        this.maxOrder = maxOrder;
        side = SearchSide.ANY_SIDE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BracketingSolver.Result solve(int maxEval, UnivariateFunction function, double min, double max, double startValue) {
        initialize(maxEval, function, min, max, startValue);
        // With side cleared, the test after each new evaluation can only accept an exact zero. The
        // function-accuracy test at the top of the loop still applies.
        side = null;
        return solve();
    }

    /**
     * Searches for a root inside the configured interval.
     *
     * @return the final bracket, or {@code null} if the start value lies outside the interval
     *         or the interval does not bracket a root.
     */
    public BracketingSolver.Result solve() {
        final double[] arrX = new double[maxOrder + 1];
        final double[] arrF = new double[maxOrder + 1];
        // arrX: abscissas in increasing order, arrF: function values at them

        arrX[0] = this.getMin();
        arrX[1] = this.getStartValue();
        arrX[2] = this.getMax();
        this.verifyInterval(arrX[0], arrX[2]);
        // The start value must lie within [min, max], ends included.
        if (arrX[1] < arrX[0] || arrX[2] < arrX[1]) {
            ErrorReporter2.report(FractionErrorType.START_POINT_NOT_IN_INTERVAL, arrX[1], arrX[0], arrX[2]);
            return null;
        }

        // The start is evaluated first, so a root exactly at the start costs a single evaluation.
        arrF[1] = this.evaluate(arrX[1]);
        if (arrF[1] == 0.0) {
            return new BracketingSolver.Result(arrX[1], arrF[1], arrX[1], arrF[1]);
        }

        arrF[0] = this.evaluate(arrX[0]);
        if (arrF[0] == 0.0) {
            return new BracketingSolver.Result(arrX[0], arrF[0], arrX[0], arrF[0]);
        }

        int nSure; // number of stored points
        int signIndex; // index of the upper end of the bracket
        // When min and start differ in sign, the bracket is [min, start] and max is never
        // evaluated.
        if (arrF[0] * arrF[1] < 0) {
            signIndex = 1;
            nSure = 2;
        } else {
            arrF[2] = this.evaluate(arrX[2]);
            if (arrF[2] == 0.0) {
                return new BracketingSolver.Result(arrX[2], arrF[2], arrX[2], arrF[2]);
            } else if (arrF[1] * arrF[2] < 0) {
                signIndex = 2;
                nSure = 3;
            } else {
                // All three points share a sign, so there is no bracket to search.
                ErrorReporter2.report(FractionErrorType.NOT_BRACKETING_INTERVAL, arrX[0], arrX[2], arrF[0], arrF[2]);
                return null;
            }
        }

        // interpolateNewton overwrites the abscissas it is given, so it works on this scratch
        // copy.
        double[] arrXCopy = new double[maxOrder + 1];

        // The bracket ends sit at signIndex - 1 and signIndex. fNMB counts consecutive steps that
        // replaced B, and fNMA those that replaced A.
        double iA = arrX[signIndex - 1], fA = arrF[signIndex - 1], fMA = MathUtils2.abs(fA);
        double iB = arrX[signIndex], fB = arrF[signIndex], fMB = MathUtils2.abs(fB);
        int fNMA = 0, fNMB = 0;
        while (true) {
            // For example, an absolute accuracy of 1e-6, a relative accuracy of 1e-10 and ends
            // near 1000 give an epsilon of 1.1e-6.
            final double epsilon = getAbsoluteAccuracy() + getRelativeAccuracy() * MathUtils2.max(MathUtils2.abs(iA), MathUtils2.abs(iB)),
                    iAB = iB - iA;
            // The loop ends when the bracket is narrower than epsilon, when both values are within
            // the function accuracy, or when the ends are within one ulp.
            if (iAB <= epsilon || MathUtils2.max(fMA, fMB) < getFunctionAccuracy() || DoubleUlps.almostEqualsUlps(iA, iB, 1)) {
                return new BracketingSolver.Result(iA, fA, iB, fB);
            }

            // weighted target value once one end of the bracket has stayed in place for several steps
            double iO;
            // This target takes the sign of fA, which pushes the next point past the root so the
            // stalled end A gets replaced. For example, fNMB = 3 gives (fA - 0.125 * fB) / 3.
            if (fNMB >= 2) {
                final double weightA = (1 << (fNMB - 2)) - 1;
                final double weightB = fNMB - 1;
                iO = (weightA * fA - 0.0625 * weightB * fB) / (weightA + weightB);
            } else if (fNMA >= 2) {
                final double weightA = fNMA - 1;
                final double weightB = (1 << (fNMA - 2)) - 1;
                iO = (weightB * fB - 0.0625 * weightA * fA) / (weightA + weightB);
            } else {
                iO = 0.0;
            }

            // Interpolation uses points nB to nF - 1 and starts with every stored point.
            int nF = nSure, nB = 0;
            double iAT;
            do {
                System.arraycopy(arrX, nB, arrXCopy, nB, nF - nB);
                iAT = interpolateNewton(iO, arrXCopy, arrF, nB, nF);

                // The negated test also rejects a NaN result.
                if (!(iAT > iA && iAT < iB)) {
                    // drop a point from the side holding more points and retry
                    if (signIndex - nB >= nF - signIndex) {
                        nB++;
                    } else {
                        nF--;
                    }
                    iAT = Double.NaN;
                }
            } while (Double.isNaN(iAT) && nF - nB > 1);

            if (Double.isNaN(iAT)) {
                // fall back to bisection
                iAT = iA + 0.5 * iAB;
                // nB and nF now cover only the two bracket ends, so the compaction below keeps
                // just them.
                nB = signIndex - 1;
                nF = signIndex;
            }

            final double fAT = this.evaluate(iAT);
            if (fAT == 0 ||
                (MathUtils2.abs(fAT) < getFunctionAccuracy() && side == SearchSide.ANY_SIDE)) {
                return new BracketingSolver.Result(iAT, fAT, iAT, fAT);
            }

            int nI;
            // The short circuit means nI is only assigned when more than two points are stored.
            if (nSure > 2 && (nI = nF - nB) != nSure) {
                // keep only the points used by the last interpolation
                System.arraycopy(arrX, nB, arrX, 0, nI);
                System.arraycopy(arrF, nB, arrF, 0, nI);
                signIndex -= nB;
                nSure = nI;
            } else if (nSure == maxOrder + 1) {
                // arrays are full: drop the point at the end farther from the sign change
                nSure--;
                // This drops the first point when the sign change lies in the upper half.
                // Otherwise the last point falls off through the reduced count. For example,
                // maxOrder 5 gives 6 slots and a threshold of 3.
                if (signIndex >= (maxOrder + 2) / 2) {
                    System.arraycopy(arrX, 1, arrX, 0, nSure);
                    System.arraycopy(arrF, 1, arrF, 0, nSure);
                    signIndex--;
                }
            }

            // insert the new point at the sign change position
            System.arraycopy(arrX, signIndex, arrX, signIndex + 1, nSure - signIndex);
            arrX[signIndex] = iAT;
            System.arraycopy(arrF, signIndex, arrF, signIndex + 1, nSure - signIndex);
            arrF[signIndex] = fAT;
            nSure++;

            // If fAT differs in sign from fA, the new point becomes B and stays at signIndex.
            // Otherwise it becomes A and the sign change moves up by one.
            if (fAT * fA <= 0) {
                fMB = MathUtils2.abs(fAT);
                iB = iAT;
                fB = fAT;
                fNMA = 0;
                fNMB++;
            } else {
                fMA = MathUtils2.abs(fAT);
                fNMA++;
                iA = iAT;
                fA = fAT;
                fNMB = 0;
                signIndex++;
            }
        }
    }

    /**
     * Inverse interpolation: builds divided differences of x over f in place in arrX[fF..nF-1],
     * then evaluates the result at the function value iAT. Equal f values give an infinite or NaN
     * result.
     */
    public final double interpolateNewton(double iAT, double[] arrX, double[] arrF, int fF, int nF) {
        int n;
        for (n = fF; n < nF - 1; n++) {
            int nCF = n - fF + 1;
            for (int nF2 = nF - 1; nF2 > n; nF2--) {
                // After pass n, arrX[k] holds the divided difference of order nCF over the points
                // k - nCF to k.
                arrX[nF2] = (arrX[nF2] - arrX[nF2 - 1]) / (arrF[nF2] - arrF[nF2 - nCF]);
            }
        }

        final double[] arrY = arrX;
        final double[] arrZ = arrF;
        double iFAT = 0.0;
        // Horner evaluation of the Newton form, with the function values as nodes.
        for (n = nF - 1; n >= fF; n--) {
            iFAT = arrY[n] + iFAT * (iAT - arrZ[n]);
        }

        return iFAT;
    }
}
