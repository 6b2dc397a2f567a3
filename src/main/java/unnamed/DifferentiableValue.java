/*
 * Default methods that pair a function's value at getValue() with its derivative there, mostly by
 * passing both numbers to the abstract create. The derivatives use closed forms and often reuse
 * the computed result: 1 - tanh² for tanh, 1/(2·root) for the square root and -(1/x)² for the
 * reciprocal. toComplex builds two such pairs from a single sin/cos evaluation.
 */
package unnamed;

public interface DifferentiableValue extends DualSource {

    @Override
    default Dual sinhDual() {
        double sinh = MathFunctions.sinh(this.getValue());
        double cosh = MathFunctions.cosh(this.getValue());
        return this.create(sinh, cosh);
    }

    @Override
    default Dual sinDual() {
        SinCos sinCos = MathFunctions.sinCos(this.getValue());
        double sin = sinCos.sin();
        double cos = sinCos.cos();
        return this.create(sin, cos);
    }

    @Override
    default Dual sqrtDual() {
        double root = MathFunctions.sqrt(this.getValue());
        // At value 0 the root is 0 and the derivative becomes positive infinity.
        double derivative = 1.0D / (2.0D * root);
        return this.create(root, derivative);
    }

    @Override
    default Dual atanDual() {
        double value = this.getValue();
        double atan = MathFunctions.atan(value);
        double derivative = 1.0D / (value * value + 1.0D);
        return this.create(atan, derivative);
    }

    @Override
    default Dual reciprocalDual() {
        double reciprocal = 1.0D / this.getValue();
        // Example: x = 2 gives the reciprocal 0.5 and the derivative -0.25.
        return this.create(reciprocal, -reciprocal * reciprocal);
    }

    @Override
    default Dual tanhDual() {
        double tanh = MathFunctions.tanh(this.getValue());
        return this.create(tanh, 1.0D - tanh * tanh);
    }

    @Override
    default Dual squareDual() {
        double value = this.getValue();
        return this.create(value * value, 2.0D * value);
    }

    @Override
    default Dual asinhDual() {
        double value = this.getValue();
        double asinh = MathFunctions.asinh(value);
        double derivative = 1.0D / MathFunctions.sqrt(value * value + 1.0D);
        return this.create(asinh, derivative);
    }

    @Override
    default Dual rootDual(int degree) {
        Dual result;
        // Degrees 2 and 3 delegate to sqrtDual and cubeRootDual, which use the dedicated sqrt and
        // cbrt functions.
        if (degree == 2) {
            result = this.sqrtDual();
        } else if (degree == 3) {
            result = this.cubeRootDual();
        } else {
            double value = this.getValue();
            // Uses d/dx x^(1/n) = 1/(n·root^(n-1)); for example, degree 4 at 16 gives root 2,
            // power 8 and derivative 1/32.
            double root = MathFunctions.pow(value, 1.0D / (double)degree);
            double power = MathFunctions.pow(root, degree - 1);
            double derivative = 1.0D / ((double)degree * power);
            result = this.create(root, derivative);
        }

        return result;
    }

    @Override
    default Dual cubeRootDual() {
        double root = MathFunctions.cbrt(this.getValue());
        // Same rule for n = 3: the derivative 1/(3·root²) is infinite at 0.
        double derivative = 1.0D / (3.0D * root * root);
        return this.create(root, derivative);
    }

    @Override
    default ComplexValue toComplex() {
        SinCos sinCos = MathFunctions.sinCos(this.getValue());
        double sin = sinCos.sin();
        double cos = sinCos.cos();
        Dual real = this.create(sin, cos);
        cos = sinCos.cos();
        sin = sinCos.sin();
        // The real part is (sin, cos) and the imaginary part is (cos, -sin), which is cos paired
        // with its own derivative.
        return new ComplexValue(real, this.create(cos, -sin));
    }

    Dual create(double value, double derivative);
}
