/*
 * Adapts AutofillNotifier calls onto the platform AutofillManager of the given Context. Each
 * notify and commit call fetches the manager through getAutofillManager, which looks it up once
 * and keeps it in cachedManager. notifyVisibilityChanged instead hands the manager and the view to
 * AutofillApi.INSTANCE.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.autofill.AutofillManager;
import android.view.autofill.AutofillValue;

public final class AutofillHelper implements AutofillNotifier {
    public final Context context;
    /**
     * Null until the first lookup that finds a manager, then reused by every later call.
     */
    public AutofillManager cachedManager;

    public AutofillHelper(Context context) {
        this.context = context;
    }

    @Override
    public void notifyValueChanged(View view, int layout, AutofillValue value) {
        AutofillManager manager = this.getAutofillManager();
        manager.notifyValueChanged(view, layout, value);
    }

    @Override
    public void notifyViewExited(View view, int layout) {
        AutofillManager manager = this.getAutofillManager();
        manager.notifyViewExited(view, layout);
    }

    @Override
    public void notifyVisibilityChanged(View view, int layout, boolean flag) {
        AutofillApi.INSTANCE.notifyVisibilityChanged(view, this.getAutofillManager(), layout, flag);
    }

    @Override
    public void commit() {
        AutofillManager manager = this.getAutofillManager();
        manager.commit();
    }

    @Override
    public void notifyViewEntered(View view, int layout, Rect rect) {
        AutofillManager manager = this.getAutofillManager();
        manager.notifyViewEntered(view, layout, rect);
    }

    public final AutofillManager getAutofillManager() {
        AutofillManager manager = this.cachedManager;
        // A failed lookup is passed to CoroutineErrors.fail and not cached, so the next call looks
        // the service up again.
        if (manager == null) {
            manager = this.context.getSystemService(AutofillManager.class);
            if (manager != null) {
                this.cachedManager = manager;
            } else {
                CoroutineErrors.fail("Could not locate AutofillManager from context");
                manager = null;
            }
        }
        return manager;
    }
}
