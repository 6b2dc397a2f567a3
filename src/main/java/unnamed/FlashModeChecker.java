/*
 * Decides whether a batch of camera2 capture requests needs flash. The answer is true only when a
 * Camera2Quirk is registered, the flag is set and some request uses AE mode 2 or 3, which are auto
 * flash and always flash.
 */
package unnamed;

import android.hardware.camera2.CaptureRequest;

import java.util.List;

public class FlashModeChecker {
    /**
     * Read once, when the instance is constructed.
     */
    public final boolean quirkEnabled = ServiceLocator.get(Camera2Quirk.class) != null;

    public boolean needsFlash(List<CaptureRequest> list, boolean z) {
        if (!quirkEnabled || !z) {
            return false;
        }
        for (CaptureRequest captureRequest : list) {
            int intValue = captureRequest.get(CaptureRequest.CONTROL_AE_MODE).intValue();
            if (intValue == 2 || intValue == 3) {
                return true;
            }
        }
        return false;
    }
}
