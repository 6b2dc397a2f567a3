/*
 * Optionally reorders codec entries by the container class of their target, doing so only when a
 * TargetOrderQuirk is registered.
 */
package unnamed;

import android.media.MediaCodec;

import java.util.Collections;
import java.util.List;

public class CodecSorter {
    public final boolean enabled = QuirkRegistry.get(TargetOrderQuirk.class) != null;

    public final int codecPriority(DeferredTarget codecInfo) {
        if (codecInfo.getContainerClass() == MediaCodec.class) {
            return 2;
        }
        return codecInfo.getContainerClass() == PreviewStream.class ? 0 : 1;
    }

    public void sortByPriority(List<CodecInfo> codecs) {
        if (!this.enabled) {
            return;
        }
        // Ascending priority puts PreviewStream targets (0) first, other classes (1) next and
        // MediaCodec (2) last; Collections.sort is stable, so ties keep their order.
        Collections.sort(codecs, (codec1, codec2) -> codecPriority(codec1.getTarget()) - codecPriority(codec2.getTarget()));
    }
}
