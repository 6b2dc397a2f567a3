package unnamed;

import java.util.List;

/**
 * Signals that a parameter name is not supported.
 *
 */
public class UnsupportedParameterException extends CodedException {

    /**
     * Convert the list of spans into a simple comma separated string, or "&lt;none&gt;" when it is empty.
     *
     */
    public static String joinTypeNames(final List types) {
        final StringBuilder b = new StringBuilder();
        // Elements must be ValueSpan, or a ClassCastException is thrown. A null list throws
        // NullPointerException.
        for (final ValueSpan vs : (List<ValueSpan>) types) {
            if (b.length() > 0) {
                b.append(", ");
            }
            b.append(vs.getName());
        }
        if (b.length() == 0) {
            b.append("<none>");
        }
        return b.toString();
    }

    /**
     * Create a new instance.
     *
     * @param name
     *            the unsupported parameter name.
     * @param types
     *            the spans whose names are listed in the message.
     */
    public UnsupportedParameterException(final String name, final List types) {
        super(ErrorCode.UNSUPPORTED_PARAMETER_NAME, name, joinTypeNames(types));
    }
}
