/*
 * Reads the display density from the current window metrics of the context's WindowManager, an API
 * available from Android 11 (API 30).
 */
package unnamed;

import android.content.Context;
import android.view.WindowManager;

public final class WindowDensityProvider implements DensityProvider {
    @Override
    public float getDensity(Context context) {
        context.getClass();
        return context.getSystemService(WindowManager.class).getCurrentWindowMetrics().getDensity();
    }

    public static final WindowDensityProvider INSTANCE = new WindowDensityProvider();

}
