/*
 * Propagates a position and velocity pair through one of two closed-form branches and returns both
 * in a t75. solveLambertTransfer derives a semi-major axis from the departure and arrival vectors
 * and mu. It sends non-negative values to solveEllipticTransfer and negative ones to
 * solveHyperbolicTransfer. Each branch derives eta, beta and psi, builds eHat from psi and then
 * qHat from eHat. It writes position and velocity as one coefficient along eHat and one along
 * qHat, keeping no state between calls.
 */
package unnamed;

/**
 * Two-body propagation of a position and velocity, in elliptic and hyperbolic forms.
 */
public abstract class LambertTransferSolver {

    /**
     * Elliptic form, used when the semi-major axis is non-negative.
     */
    public static t75 solveEllipticTransfer(double x, h78 r1Vector, h78 r2Vector, double time, double semiMajorAxis, double mu) {
        h78 crossProduct = r1Vector.c(r2Vector);
        double transferAngle = r1Vector.e(r2Vector) / h52.U(time * semiMajorAxis);
        
        double psiSquared = 1.0 - mu / semiMajorAxis;
        double beta = h52.j(transferAngle, psiSquared);
        
        double eta = h52.U(psiSquared * psiSquared + transferAngle * transferAngle);
        double sum = 1.0 + eta;
        double diff = 1.0 - eta;
        
        double psi = 2 * h52.h(h52.U(sum / diff) * h52.V(beta / 2));
        // eHat is r1Vector carried through a z96 built from crossProduct and psi, then normalized,
        // so psi must be computed before this step.
        h78 eHat = (h78) new z96(crossProduct, psi, aa6.FRAME_TRANSFORM)
                .b(r1Vector).normalize();
        h78 qHat = (h78) crossProduct.c(eHat).normalize();
        double referenceVelocity = h52.U(time / semiMajorAxis);
        
        uw6 sc = h52.R(xj3.e(eta, beta - transferAngle + referenceVelocity / semiMajorAxis * x));
        double cosE = sc.a();
        double sinE = sc.b();
        // diff * sum equals 1 - eta * eta, which is non-negative only while eta lies between -1
        // and 1.
        double sqrtFactors = h52.U(diff * sum);
        // The denominator 1 - eta * cosE is zero when eta * cosE is exactly 1, which makes the
        // velocity factor infinite or NaN.
        double sqrtSemiMajor = referenceVelocity / ((1 - eta * cosE));
        // Example: with cosE = 1 and sinE = 0, the position is (1 - eta) * semiMajorAxis along
        // eHat only, and the velocity lies along qHat only.
        h78 tmpPosition = new h78((cosE - eta) * semiMajorAxis, eHat, semiMajorAxis * sqrtFactors * sinE, qHat);
        h78 tmpVelocity = new h78(-sqrtSemiMajor * sinE, eHat, sqrtSemiMajor * sqrtFactors * cosE, qHat);

        return new t75(tmpPosition, tmpVelocity);
    }
    
    /**
     * Hyperbolic form, used when the semi-major axis is negative.
     */
    public static t75 solveHyperbolicTransfer(double x, h78 r1Vector, h78 r2Vector, double time, double semiMajorAxis, double mu) {
        h78 crossProduct = r1Vector.c(r2Vector);
        double xMu3sqrt = time * semiMajorAxis;
        double eta = h52.U(1.0 - crossProduct.i() / xMu3sqrt);
        double sum = 1.0 + eta;
        // diff is eta - 1 here, the reverse of the elliptic branch, so diff * sum equals eta * eta
        // - 1 and is non-negative when eta is at least 1.
        double diff = eta - 1.0;
        double alpha = h52.U(sum / diff);
        double transferAngle = r1Vector.e(r2Vector) / h52.U(-xMu3sqrt);
        double psiSquared = 1.0 - mu / semiMajorAxis;
        double beta = h52.y((psiSquared + transferAngle) / (psiSquared - transferAngle)) / 2;
        double f = eta * h52.T(beta) - beta;
        
        double psi = 2 * h52.h(alpha * h52.X(beta / 2));
        h78 eHat = (h78) new z96(crossProduct, psi, aa6.FRAME_TRANSFORM)
                .b(r1Vector).normalize();
        h78 qHat = (h78) crossProduct.c(eHat).normalize();
        
        double muSqrt = h52.b(semiMajorAxis);
        double referenceVelocity = h52.U(time / muSqrt);
        double KeplerF = f + referenceVelocity / muSqrt * x;
        double k = xj3.k(eta, KeplerF);
        double cosH = h52.p(k);
        double sinH = h52.T(k);
        
        h78 tmpPosition;
        h78 tmpVelocity;
        double prefactor = h52.U(diff * sum);
        double lvqPrefactor = referenceVelocity / (eta * cosH - 1.0);
        // The qHat term carries a minus sign that the elliptic position lacks, and the velocity
        // denominator above is eta * cosH - 1 rather than 1 - eta * cosE.
        tmpPosition = new h78((cosH - eta) * semiMajorAxis, eHat, -semiMajorAxis * prefactor * sinH, qHat);
        tmpVelocity = new h78(-lvqPrefactor * sinH, eHat, lvqPrefactor * prefactor * cosH, qHat);
        
        return new t75(tmpPosition, tmpVelocity);
    }
    
    /**
     * Chooses the elliptic or hyperbolic form from the sign of the semi-major axis
     * derived from both vectors.
     */
    public static t75 solveLambertTransfer(double transferTime, h78 departure, h78 arrival, double mu) {
        
        double semiPerimeter = departure.Z();
        // Example: Z() = 2, arrival.i() = 1 and mu = 4 give 2 / (2 - 0.5) ≈ 1.33, so the elliptic
        // form runs; arrival.i() = 5 gives 2 / (2 - 2.5) = -4, so the hyperbolic form runs.
        double semiMajorAxis = semiPerimeter / (2.0 - arrival.i() * semiPerimeter / mu);
        // Zero goes to the elliptic form; a NaN semiMajorAxis fails this comparison and falls
        // through to the hyperbolic form, while an infinite one keeps its sign.
        if (semiMajorAxis >= 0.0) {
            // transferTime is passed as x, mu as time, and semiPerimeter as the branch's mu
            // parameter.
            return solveEllipticTransfer(transferTime, departure, arrival, mu, semiMajorAxis, semiPerimeter);
        }
        return solveHyperbolicTransfer(transferTime, departure, arrival, mu, semiMajorAxis, semiPerimeter);
    }
}
