/*
 * Recursive-descent parser that turns a unit string into a flat list of UnitTerm values, each
 * holding a scale, a base name and a fractional exponent. parseTerms reads products and quotients,
 * parseTerm an optional integer multiplier, parseUnary a root or power, parseFactor a name or
 * bracketed group, and parseDimension an exponent. Division and powers are applied to the terms as
 * they are read, so no expression tree is kept. Every step shares one Tokenizer and uses pushBack
 * to return the single token it read but did not use.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class UnitParser {
    public static List parseUnitString(String s) {
        // The name of Unit.NONE yields null rather than an empty list.
        if (Unit.NONE.getName().equals(s)) {
            return null;
        }
        Tokenizer tokenizer = new Tokenizer(s);
        List terms = parseTerms(tokenizer);
        // Any token left after a full parse, such as an unmatched closing bracket that parseTerms
        // pushed back, raises the tokenizer's exception.
        if (tokenizer.next() != null) {
            throw tokenizer.generateException();
        }
        return terms;
    }

    public static List parseTerms(Tokenizer tokenizer) {
        TokenType type;
        List terms = new ArrayList();
        terms.addAll(parseTerm(tokenizer));
        while (true) {
            Token token = tokenizer.next();
            if (token == null) {
                return terms;
            }
            type = token.getType();
            if (type == TokenType.MULTIPLICATION) {
                terms.addAll(parseTerm(tokenizer));
            } else if (type == TokenType.DIVISION) {
                // Only the next term is inverted, so a/b*c yields a, 1/b and c, with c not
                // divided.
                terms.addAll(invertTerms(parseTerm(tokenizer)));
            } else {
                // Any other token ends this product and goes back to the caller, e.g. the closing
                // bracket that parseFactor expects.
                tokenizer.pushBack();
                return terms;
            }
        }
    }

    public static List parseTerm(Tokenizer tokenizer) {
        Token token = tokenizer.next();
        if (token == null) {
            throw tokenizer.generateException();
        }
        if (isTokenOfType(token, TokenType.INTEGER)) {
            // An integer followed by nothing, "*" or "/" becomes its own term with base "1" and
            // scale equal to the integer. Otherwise it multiplies what follows, e.g. 1000 before
            // identifier m gives one term m with scale 1000.
            int intValue = token.getInt();
            Token token2 = tokenizer.next();
            tokenizer.pushBack();
            if (token2 == null || isTokenOfType(token2, TokenType.MULTIPLICATION) || isTokenOfType(token2, TokenType.DIVISION)) {
                double valueD = intValue;
                Fraction fraction = Fraction.ONE;
                return Collections.singletonList(new UnitTerm(valueD, "1", fraction));
            }
            return applyMultiplier(parseUnary(tokenizer), intValue);
        }
        tokenizer.pushBack();
        return parseUnary(tokenizer);
    }

    // Only the first term carries the numeric multiplier.
    public static List applyMultiplier(List units, int intVal) {
        if (intVal == 1) {
            return units;
        }
        List newUnits = new ArrayList(units.size());
        Iterator<UnitTerm> it = units.iterator();
        boolean first = true;
        while (it.hasNext()) {
            UnitTerm unit = it.next();
            if (first) {
                newUnits.add(new UnitTerm(unit.getScale() * intVal, unit.getBase(), unit.getExponent()));
                first = false;
            } else {
                newUnits.add(unit);
            }
        }
        return newUnits;
    }

    public static List invertTerms(List units) {
        List newUnits = new ArrayList(units.size());
        for (UnitTerm term : (List<UnitTerm>) units) {
            // Scale becomes its reciprocal and the exponent is negated, e.g. scale 1000 with
            // exponent 1 becomes 0.001 with exponent -1; a scale of 0 becomes Infinity.
            newUnits.add(new UnitTerm(1.0d / term.getScale(), term.getBase(), term.getExponent().negate()));
        }
        return newUnits;
    }

    public static List parseUnary(Tokenizer tokenizer) {
        if (tokenizer.next().getType() == TokenType.SQUARE_ROOT) {
            // A root covers just the next factor with exponent 1/2; no "^" is looked for after it
            // here.
            return convertToUnit(parseFactor(tokenizer), Fraction.ONE_HALF);
        }
        tokenizer.pushBack();
        List factor = parseFactor(tokenizer);
        // The power is optional; without one the factor's terms come back unchanged.
        Fraction powerExponent = parsePowerExponent(tokenizer);
        if (powerExponent == null) {
            return factor;
        }
        return convertToUnit(factor, powerExponent);
    }

    public static Fraction parsePowerExponent(Tokenizer tokenizer) {
        Token token = tokenizer.next();
        if (isTokenOfType(token, TokenType.POWER)) {
            return parseDimension(tokenizer);
        }
        tokenizer.pushBack();
        return null;
    }

    public static List parseFactor(Tokenizer tokenizer) {
        List terms;
        Token token = tokenizer.next();
        // A name becomes one term with scale 1 and exponent 1; any other token must open a
        // bracketed group.
        if (isTokenOfType(token, TokenType.IDENTIFIER)) {
            double valueD = 1.0d;
            Fraction fraction = Fraction.ONE;
            terms = Collections.singletonList(new UnitTerm(valueD, token.getText(), fraction));
        } else {
            tokenizer.pushBack();
            expect(tokenizer, TokenType.OPEN);
            terms = parseTerms(tokenizer);
            expect(tokenizer, TokenType.CLOSE);
        }
        return terms;
    }

    public static Fraction parseDimension(Tokenizer tokenizer) {
        Token token = tokenizer.next();
        // Accepted forms are a fraction token, a plain integer n meaning n/1, or a bracketed (n)
        // or (n/d), e.g. (3/2) gives 3/2.
        if (isTokenOfType(token, TokenType.FRACTION)) {
            return token.getFraction();
        }
        if (isTokenOfType(token, TokenType.INTEGER)) {
            return new Fraction(token.getInt());
        }
        tokenizer.pushBack();
        expect(tokenizer, TokenType.OPEN);
        int numerator = expect(tokenizer, TokenType.INTEGER).getInt();
        int denom = parseExponent(tokenizer);
        expect(tokenizer, TokenType.CLOSE);
        return new Fraction(numerator, denom);
    }

    public static int parseExponent(Tokenizer tokenizer) {
        Token token = tokenizer.next();
        // The denominator is optional and defaults to 1 when no "/" follows.
        if (isTokenOfType(token, TokenType.DIVISION)) {
            return expect(tokenizer, TokenType.INTEGER).getInt();
        }
        tokenizer.pushBack();
        return 1;
    }

    public static Token expect(Tokenizer tokenizer, TokenType type) {
        Token token = tokenizer.next();
        // A null token and a token of the wrong type both raise the tokenizer's exception.
        if (isTokenOfType(token, type)) {
            return token;
        }
        throw tokenizer.generateException();
    }

    public static boolean isTokenOfType(Token token, TokenType type) {
        return token != null && token.getType() == type;
    }

    public static List convertToUnit(List units, Fraction exponent) {
        // Null or exactly 1 returns the input list itself.
        if (exponent == null || exponent.equals(Fraction.ONE)) {
            return units;
        }
        List newUnits = new ArrayList(units.size());
        for (UnitTerm term : (List<UnitTerm>) units) {
            // The scale is raised by the exponent: powInt with the numerator for whole exponents,
            // sqrt for 1/2, pow otherwise. E.g. scale 1000 with exponent 2 gives 1000000, and
            // multiply2 combines the term's own exponent with 2.
            double val = exponent.isInteger() ? MathUtils2.powInt(term.getScale(), exponent.getNumerator()) : Fraction.ONE_HALF.equals(exponent) ? MathUtils2.sqrt(term.getScale()) : MathUtils2.pow(term.getScale(), exponent.doubleValue());
            newUnits.add(new UnitTerm(val, term.getBase(), exponent.multiply2(term.getExponent())));
        }
        return newUnits;
    }
}
