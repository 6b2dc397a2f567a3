/*
 * Wraps the platform's toggle AutofillValue for a boolean in PlatformAutofillData; the companion
 * receiver is ignored.
 */
package unnamed;

import android.view.autofill.AutofillValue;

public abstract class AutofillValues {
    public static final AutofillData createToggle(AutofillData.Companion $this$createToggle, boolean value) {
        return new PlatformAutofillData(AutofillValue.forToggle(value));
    }

}
