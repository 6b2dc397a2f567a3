package unnamed;

import android.util.Log;

/** Reports a view that a binding could not find by throwing, as a generated binding does. */
public final class ErrorReporter {
    private ErrorReporter() {}

    public static void report(String message) {
        Log.e("ViewBinding", message);
        throw new NullPointerException(message);
    }
}
