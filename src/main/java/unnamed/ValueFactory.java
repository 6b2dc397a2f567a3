/*
 * Builds style values from radians, doubles, point expressions or text.
 */
package unnamed;

public interface ValueFactory {
    StyleValue fromRadians(double radians);

    StyleValue fromDouble(double value);

    StyleValue fromPoint(ExpressionValue expression);

    StyleValue fromText(String text);
}
