/*
 * A checked exception that carries only a message string.
 */
package unnamed;

public final class NullArgumentException extends Exception {
    public NullArgumentException(String str) {
        super(str);
    }
}
