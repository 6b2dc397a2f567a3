/*
 * Finds the nearest Activity or InputMethodService by walking down a chain of ContextWrapper base
 * contexts, falling back to the context it was given.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.inputmethodservice.InputMethodService;

public final class ContextHelper {
    public static final ContextHelper INSTANCE = new ContextHelper();

    public final Context unwrapContext(Context $this$unwrapContext) {
        Context context = $this$unwrapContext;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return context;
            } else if (context instanceof InputMethodService) {
                return context;
            } else {
                // A wrapper with no base context ends the walk and is returned itself.
                if (((ContextWrapper)context).getBaseContext() == null) {
                    return context;
                }

                context = ((ContextWrapper)context).getBaseContext();
            }
        }

        // Reached when the chain ends at a context that is not a ContextWrapper, or when the
        // argument is null; e.g. an Application walks to its base context and the Application
        // itself comes back.
        return $this$unwrapContext;
    }
}
