/*
 * report never returns normally: it always throws f84 carrying the given code and arguments.
 */
package unnamed;

public final class ErrorReporter2 {
    public static final void report(ot3 specific, Object[] arguments) {
        throw new f84(specific, arguments);
    }
}
