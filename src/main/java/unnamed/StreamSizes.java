/*
 * Answers b(format) with getOutputSizes(format) on the inherited a_5 field; the
 * StreamConfigurationMap is handed up to the p87 constructor.
 */
package unnamed;

import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;

public class StreamSizes extends p87 {
    public StreamSizes(StreamConfigurationMap streamConfigurationMap) {
        super(streamConfigurationMap);
    }

    @Override
    public Size[] b(int format) {
        return a_5.getOutputSizes(format);
    }
}
