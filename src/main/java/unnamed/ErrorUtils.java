/*
 * Passes a failure message to FailureThrower.fail and returns its Void result.
 */
package unnamed;

public abstract class ErrorUtils {
    public static final Void fail(String msg) {
        return FailureThrower.fail(msg);
    }
}
