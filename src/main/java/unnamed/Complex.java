package unnamed;

/**
 * A real and an imaginary part; multiplication and division keep only the
 * first-order terms of the imaginary part.
 */
public class Complex extends AbstractValue implements DifferentiableValue
{

    public final double real;

    public final double imaginary;

    /**
     * The imaginary part is zero, so pi acts as a constant. All fields are final, so one shared
     * instance serves every caller.
     */
    public static final Complex PI =new Complex(Math.PI,0);
    /**
     * Constructor
     * @param re the real component
     * @param im the imaginary component.
     */
    public Complex (double re, double im)
    {
        real = re;
        imaginary = im;
    }

    /** Return a new Complex with a given real component and the imaginary component of this Complex.
     * @param re the new real component.
     * @return a new object with the specified real component and same imaginary component.
     */
    @Override
    public Complex withValue (double re)
    {
        // The imaginary part is kept unchanged: (3, 2).withValue(5) gives (5, 2).
        return new Complex(re, imaginary);
    }

    @Override
    public Complex newInstance(double re)
    {
        // Unlike withValue, the imaginary part is set to zero: (3, 2).newInstance(5) gives (5, 0).
        return new Complex(re, 0.0);
    }

    /** Create a new Complex with a different real part and a scaled imaginary part.
     * @param x  the specified real part.
     * @param denom the factor applied to the imaginary part.
     * @return the newly created number.
     */
    @Override
    public Complex create (double x, double denom)
    {
        // Example: (3, 2).create(5, 4) gives (5, 8). The old real part is dropped.
        return new Complex(x, imaginary * denom);
    }
    @Override
    public Complex multiply (int i)
    {
        return new Complex(real * i, imaginary * i);
    }

    @Override
    public Complex multiply (double x)
    {
        return new Complex(real * x, imaginary * x);
    }

    @Override
    public Complex divide (double x)
    {
        // One reciprocal, then two multiplications. An x of zero gives infinite or NaN parts,
        // never an exception.
        final double ainv = 1.0 / x;
        return new Complex(real * ainv, imaginary * ainv);
    }

    @Override
    public Complex negate ()
    {
        return new Complex(-real, -imaginary);
    }

    public Complex add (Complex n)
    {
        return new Complex(real + n.real, imaginary + n.imaginary);
    }

    public Complex subtract (Complex n)
    {
        return new Complex(real - n.real, imaginary - n.imaginary);
    }

    public Complex multiply (Complex n)
    {
        // (a + εb)(c + εd) is kept to first order: the real part is ac and the imaginary part is
        // bc + ad. The bd term is dropped.
        return new Complex(real * n.real,LinearCombinations.combine2(imaginary, n.real, real, n.imaginary));
    }

    public Complex divide (Complex n)
    {
        // An n.real of zero gives infinite or NaN parts rather than an exception.
        final double scale = 1.0 / n.real;
        // First-order quotient (bc - ad) / c². Example: (1, 2) / (2, 1) gives (0.5, 0.75).
        final double d = LinearCombinations.combine2(imaginary, n.real, -real, n.imaginary) * (scale * scale);
        return new Complex(real * scale,d);
    }

    public Complex linearCombination2 (double s1, Complex v1, double s2, Complex v2)
    {
        // The same scalars are applied to the real parts and to the imaginary parts separately.
        return new Complex(LinearCombinations.combine2(s1, v1.real, s2, v2.real),LinearCombinations.combine2(s1, v1.imaginary, s2, v2.imaginary));
    }

    public Complex linearCombination3 (double s1, Complex v1, double s2, Complex v2, double s3, Complex v3)
    {
        return new Complex(LinearCombinations.combine3(s1, v1.real, s2, v2.real, s3, v3.real),LinearCombinations.combine3(s1, v1.imaginary, s2, v2.imaginary, s3, v3.imaginary));
    }

    public Complex interpolate4 (Complex v1, Complex v2, Complex v3, Complex v4)
    {
        // Pairs v1 with v2 and v3 with v4, as in multiply(Complex). The imaginary part below keeps
        // the first-order terms of both products.
        final double x = LinearCombinations.combine2(v1.real, v2.real, v3.real, v4.real);

        final double y = LinearCombinations.combine4(v1.real, v2.imaginary, v1.imaginary, v2.real,  v3.real, v4.imaginary, v3.imaginary, v4.real);
        return new Complex(x, y);
    }

    @Override
    public Numeric add (Numeric n)
    {
        // Any other Numeric type fails the cast with ClassCastException. The same holds for the
        // overloads below.
        return add((Complex) n);
    }

    @Override
    public Numeric linearCombination3 (double s1, Numeric v1, double s2,
            Numeric v2, double s3, Numeric v3)
    {
        return linearCombination3(s1, (Complex) v1, s2, (Complex) v2, s3, (Complex) v3);
    }

    @Override
    public Numeric linearCombination2 (double s1, Numeric v1,
            double s2, Numeric v2)
    {
        return linearCombination2(s1, (Complex) v1, s2, (Complex) v2);
    }

    @Override
    public Numeric multiply (Numeric n)
    {
        return multiply((Complex) n);
    }

    @Override
    public Numeric divide (Numeric n)
    {
        return divide((Complex) n);
    }



    @Override
    public Numeric subtract (Numeric n)
    {
        return subtract((Complex) n);
    }

    @Override
    public Numeric interpolate4 (Numeric n1, Numeric n2, Numeric n3, Numeric n4)
    {
        return interpolate4((Complex) n1, (Complex) n2, (Complex) n3, (Complex) n4);
    }

    /**
     * @return this number, negated when the sign bit of its real part is set.
     */
    @Override
    public Complex abs ()
    {
        // sign bit set, also for -0.0
        if (Double.doubleToLongBits(real) < 0)
        {
            return negate();
        }
        // Reached for positive parts and for every NaN, because doubleToLongBits maps all NaN
        // values to one positive pattern.
        return this;
    }
    /**
     * @return the imaginary component.
     */
    public double getImaginary ()
    {
        return imaginary;
    }

    @Override
    public int hashCode ()
    {
        return 453 - 19 * Double.hashCode(real) + 37 * Double.hashCode(imaginary);
    }

    @Override
    public boolean equals (Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o instanceof Complex)
        {
            final Complex n = (Complex) o;
            return real == n.real && imaginary == n.imaginary;
        }
        return false;
    }

    @Override
    public double getValue ()
    {
        return real;
    }



    @Override
    public Complex getPi ()
    {
        return PI;
    }

    @Override
    public ComplexField getField ()
    {
        return ComplexField.getInstance();
    }

    @Override
    public int compareTo (Object o)
    {
        // Only a Complex can be compared here. Any other type throws ClassCastException.
        final Complex n = (Complex) o;
        return compareComponents(n);
    }

    /** compares the real components, then the imaginary components.
     * @param n
     * @return the result of {@link Double#compare} on the first components that differ, or 0
     */
    public int compareComponents (Complex n)
    {
        // Double.compare orders -0.0 below 0.0 and places NaN above every other value.
        final int i = Double.compare(real, n.getReal());
        if (i == 0)
        {
            return Double.compare(imaginary, n.getImaginary());
        }
        return i;
    }
}
