/*
 * Exception that hands a format pattern and its arguments to FractionException.
 */
package unnamed;

public class LocalizedFormatException extends FractionException {
    public LocalizedFormatException(FormatPattern pattern, Object... arguments) {
        super(pattern, arguments);
    }
}
