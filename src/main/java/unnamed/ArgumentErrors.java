/*
 * Throws IllegalArgumentException whose message joins name and value with no separator, e.g.
 * "size" and -1 give "size-1".
 */
package unnamed;

public final class ArgumentErrors {
    public static final void throwIllegalArgument(String name, long value) {
        String message = new StringBuilder(name).append(value).toString();
        throw new IllegalArgumentException(message);
    }
}
