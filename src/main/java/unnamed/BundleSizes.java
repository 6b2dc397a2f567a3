/*
 * Static forwarders to Bundle.putSize and Bundle.putSizeF that store a Size or SizeF under a key;
 * the INSTANCE singleton is not needed to call them.
 */
package unnamed;

import android.os.Bundle;
import android.util.Size;
import android.util.SizeF;

public final class BundleSizes {
    public static final BundleSizes INSTANCE = new BundleSizes();

    public static final void putSize(Bundle $this$putSize, String key, Size value) {
        $this$putSize.putSize(key, value);
    }

    public static final void putSizeF(Bundle $this$putSizeF, String key, SizeF value) {
        $this$putSizeF.putSizeF(key, value);
    }
}
