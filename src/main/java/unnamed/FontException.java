/*
 * Checked exception whose message is required; a null message throws at construction.
 */
package unnamed;

import java.util.Objects;

public final class FontException extends Exception {

    public FontException(String message) {
        super(Objects.requireNonNull(message));
    }
}
