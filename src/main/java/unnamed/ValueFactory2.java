/*
 * Factory that makes Value2 instances from ints, doubles, strings or expression values.
 */
package unnamed;

public interface ValueFactory2 {
    Value2 ofInt(int i);
    Value2 ofDouble(double d);
    Value2 ofString(String string);
    Value2 ofObject(ExpressionValue obj);
}
