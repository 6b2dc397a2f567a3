/*
 * Token kinds: identifier, power, multiplication, division, open, close, square root, integer and
 * fraction.
 */
package unnamed;

public enum TokenType {
    IDENTIFIER, POWER, MULTIPLICATION, DIVISION, OPEN, CLOSE, SQUARE_ROOT, INTEGER, FRACTION
}
