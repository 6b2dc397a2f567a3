package unnamed;

import android.view.Window;

/**
 * Only the cutout mode attribute is changed; other window attributes are left as they are.
 */
public final class DisplayCutoutHelper extends EdgeToEdgeHelper {
    @Override
    public void adjustLayoutInDisplayCutoutMode(Window window) {
        // 3: the window always extends into the display cutout area
        window.getAttributes().layoutInDisplayCutoutMode = 3;
    }
}
