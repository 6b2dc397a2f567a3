package unnamed;

import android.util.Log;

/** Reports a view that a binding could not find; the binding then returns null. */
public final class ErrorReporter {
    private ErrorReporter() {}

    public static void report(String message) {
        Log.e("ViewBinding", message);
    }
}
