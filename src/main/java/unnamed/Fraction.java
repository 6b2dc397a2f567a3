/*
 * Immutable rational number with int numerator and denominator. The constructor brings it to
 * lowest terms with a positive denominator, so equals can compare fields directly. Constructor and
 * of both reduce by the gcd and raise FractionException for a zero denominator or an overflow.
 * addOrSubtract and multiply2 cancel common factors before multiplying and check int products for
 * overflow. Comparison cross-multiplies in long, and the Number conversions divide in double.
 */
package unnamed;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.function.Function;

public class Fraction extends Number implements Numeric, Comparable, Serializable {

    public static final Fraction TWO = new Fraction(2, 1);
    public static final Fraction ONE = new Fraction(1, 1);
    public static final Fraction ZERO = new Fraction(0, 1);
    public static final Fraction FOUR_FIFTHS = new Fraction(4, 5);
    public static final Fraction ONE_FIFTH = new Fraction(1, 5);
    public static final Fraction ONE_HALF = new Fraction(1, 2);
    public static final Fraction ONE_QUARTER = new Fraction(1, 4);
    public static final Fraction ONE_THIRD = new Fraction(1, 3);
    public static final Fraction THREE_FIFTHS = new Fraction(3, 5);
    public static final Fraction THREE_QUARTERS = new Fraction(3, 4);
    public static final Fraction TWO_FIFTHS = new Fraction(2, 5);
    /**
     * Built through the reducing constructor, so it holds 1/2 and equals ONE_HALF.
     */
    public static final Fraction TWO_QUARTERS = new Fraction(2, 4);
    public static final Fraction TWO_THIRDS = new Fraction(2, 3);
    public static final Fraction MINUS_ONE = new Fraction(-1, 1);
    public static final Function CONVERTER = new FractionConverter();

    public final int numerator;
    public final int denominator;

    public Fraction(int numerator) {
        this(numerator, 1);
    }

    public Fraction(int numerator, int denominator) {
        super();
        if (denominator == 0) {
            throw new FractionException(FractionErrorType.ZERO_DENOMINATOR_IN_FRACTION, numerator, denominator);
        } else {
            // A negative denominator moves its sign to the numerator; MIN_VALUE cannot be negated
            // in int, so either operand at MIN_VALUE throws instead.
            if (denominator < 0) {
                if (numerator == Integer.MIN_VALUE || denominator == Integer.MIN_VALUE) {
                    throw new FractionException(FractionErrorType.OVERFLOW_IN_FRACTION, numerator, denominator);
                }

                numerator = -numerator;
                denominator = -denominator;
            }

            // Dividing by the gcd gives lowest terms; for example, 6 / -4 is first flipped to -6 /
            // 4 and then reduced to -3 / 2.
            int gcd = MathUtil.gcd(numerator, denominator);
            if (gcd > 1) {
                numerator /= gcd;
                denominator /= gcd;
            }

            if (denominator < 0) {
                numerator = -numerator;
                denominator = -denominator;
            }

            this.numerator = numerator;
            this.denominator = denominator;
        }
    }

    public static Fraction of(int numerator, int denominator) {
        // Unlike the constructor, of returns the shared ZERO instance for any zero numerator.
        if (denominator == 0) {
            throw new FractionException(FractionErrorType.ZERO_DENOMINATOR_IN_FRACTION, numerator, denominator);
        } else if (numerator == 0) {
            return ZERO;
        } else {
            // halve first so that negating the denominator cannot overflow
            if (denominator == Integer.MIN_VALUE && (numerator & 1) == 0) {
                // Example: 4 / MIN_VALUE becomes 2 / -2^30, is flipped to -2 / 2^30 and reduces to
                // -1 / 2^29.
                numerator /= 2;
                denominator /= 2;
            }

            if (denominator < 0) {
                if (numerator == Integer.MIN_VALUE || denominator == Integer.MIN_VALUE) {
                    throw new FractionException(FractionErrorType.OVERFLOW_IN_FRACTION, numerator, denominator);
                }

                numerator = -numerator;
                denominator = -denominator;
            }

            int gcd = MathUtil.gcd(numerator, denominator);
            int reducedNumerator = numerator / gcd;
            int reducedDenominator = denominator / gcd;
            // The constructor reduces again, which leaves these already-reduced values unchanged.
            return new Fraction(reducedNumerator, reducedDenominator);
        }
    }

    public static Fraction readFrom(JsonReader2 reader) {
        throw null;
    }

    public Fraction add(Fraction fraction) {
        return this.addOrSubtract(fraction, true);
    }

    /**
     * isAddition chooses between sum and difference. A zero operand short-circuits. Coprime
     * denominators use plain cross-multiplication with checked int arithmetic. Otherwise the
     * numerator is formed in BigInteger over denominators divided by their gcd, and only the
     * factor still shared with that gcd is cancelled.
     */
    public final Fraction addOrSubtract(Fraction fraction, boolean isAddition) {
        AngleUtils.checkNotNull(fraction, FractionErrorType.FRACTION);
        if (this.numerator == 0) {
            // The other fraction is returned as the same instance, or negated for subtraction, so
            // a MIN_VALUE numerator throws there.
            return isAddition ? fraction : fraction.negate();
        }
        if (fraction.numerator == 0) {
            return this;
        }

        int gcd = MathUtil.gcd(this.denominator, fraction.denominator);
        if (gcd == 1) {
            int first = MathUtil.mulAndCheck(this.numerator, fraction.denominator);
            int second = MathUtil.mulAndCheck(fraction.numerator, this.denominator);
            int combined;
            if (isAddition) {
                combined = MathUtil.addAndCheck(first, second);
            } else {
                combined = MathUtil.subAndCheck(first, second);
            }

            return new Fraction(combined, MathUtil.mulAndCheck(this.denominator, fraction.denominator));
        }

        // Example 1/6 + 1/4: gcd 2, first = 1·2 = 2, second = 1·3 = 3, combined 5, remainder 5 mod
        // 2 = 1, divisor gcd(1, 2) = 1, result 5 / (3·4) = 5/12.
        BigInteger first = BigInteger.valueOf(this.numerator).multiply(BigInteger.valueOf(fraction.denominator / gcd));
        BigInteger second = BigInteger.valueOf(fraction.numerator).multiply(BigInteger.valueOf(this.denominator / gcd));
        BigInteger combined;
        if (isAddition) {
            combined = first.add(second);
        } else {
            combined = first.subtract(second);
        }

        // Only factors of the original gcd can still cancel, so the divisor is that gcd when it
        // divides combined, and otherwise the gcd of the remainder and gcd.
        int remainder = combined.mod(BigInteger.valueOf(gcd)).intValue();
        int divisor;
        if (remainder == 0) {
            divisor = gcd;
        } else {
            divisor = MathUtil.gcd(remainder, gcd);
        }

        BigInteger reduced = combined.divide(BigInteger.valueOf(divisor));
        // A value needing more than 31 bits does not fit in an int and is rejected before intValue
        // could truncate it.
        if (reduced.bitLength() > 31) {
            throw new FractionException(FractionErrorType.NUMERATOR_OVERFLOW_AFTER_MULTIPLY, reduced);
        }

        // The denominator is (d1/gcd)·(d2/divisor), with the product checked for int overflow.
        return new Fraction(reduced.intValue(), MathUtil.mulAndCheck(this.denominator / gcd, fraction.denominator / divisor));
    }

    public int compareFractions(Fraction other) {
        // Long products cannot overflow, and positive denominators keep the order; for example,
        // 1/3 vs 1/2 compares 2 with 3 and returns a negative number.
        return Long.compare((long) this.numerator * (long) other.denominator, (long) this.denominator * (long) other.numerator);
    }

    public int getDenominator() {
        return this.denominator;
    }

    @Override
    public NumberType getNumberType() {
        return NumberType.getInstance();
    }

    public int getNumerator() {
        return this.numerator;
    }

    public boolean isInteger() {
        return this.denominator == 1;
    }

    public Fraction multiply2(Fraction fraction) {
        AngleUtils.checkNotNull(fraction, FractionErrorType.FRACTION);
        Fraction result;
        // Each numerator is reduced against the other denominator first, to keep products small;
        // for example, 2/3 × 9/4 uses gcds 2 and 3, giving (1·3)/(1·2) = 3/2.
        if (this.numerator != 0 && fraction.numerator != 0) {
            int firstGcd = MathUtil.gcd(this.numerator, fraction.denominator);
            int secondGcd = MathUtil.gcd(fraction.numerator, this.denominator);
            result =
                    of(
                            MathUtil.mulAndCheck(this.numerator / firstGcd, fraction.numerator / secondGcd),
                            MathUtil.mulAndCheck(this.denominator / secondGcd, fraction.denominator / firstGcd));
        } else {
            result = ZERO;
        }

        return result;
    }

    public Fraction negate() {
        // MIN_VALUE has no positive int counterpart, so negating it throws.
        if (this.numerator == Integer.MIN_VALUE) {
            throw new FractionException(FractionErrorType.OVERFLOW_IN_FRACTION, this.numerator, this.denominator);
        } else {
            return new Fraction(-this.numerator, this.denominator);
        }
    }

    public Fraction subtract(Fraction fraction) {
        return this.addOrSubtract(fraction, false);
    }

    @Override
    public int compareTo(Object o) {
        // The cast means comparing with a non-Fraction throws ClassCastException.
        return compareFractions((Fraction) o);
    }

    public double doubleValue() {
        return (double) this.numerator / (double) this.denominator;
    }

    @Override
    public boolean equals(Object other) {
        boolean result;
        if (this == other) {
            result = true;
        } else {
            result = false;
            if (other instanceof Fraction) {
                Fraction fraction = (Fraction) other;
                // Field equality matches value equality because the constructor stores every value
                // reduced with a positive denominator.
                if (this.numerator == fraction.numerator && this.denominator == fraction.denominator) {
                    result = true;
                }
            }
        }

        return result;
    }

    public float floatValue() {
        return (float) this.doubleValue();
    }

    public int hashCode() {
        // Example: 1/2 hashes to (1 + 629)·37 + 2 = 23312.
        int shifted = this.numerator + 629;
        return shifted * 37 + this.denominator;
    }

    public int intValue() {
        // Truncates toward zero through the double quotient, so -7/2 gives -3.
        return (int) this.doubleValue();
    }

    public long longValue() {
        return (long) this.doubleValue();
    }

    public String toString() {
        int denominator = this.denominator;
        int numerator = this.numerator;
        String text;
        // Integers print without a denominator; other values print as, for example, 3 / 4.
        if (denominator == 1) {
            text = Integer.toString(numerator);
        } else if (numerator == 0) {
            text = "0";
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(this.numerator);
            builder.append(" / ");
            builder.append(this.denominator);
            text = builder.toString();
        }

        return text;
    }
}
