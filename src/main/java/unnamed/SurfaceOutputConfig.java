/*
 * Base output configuration that casts the object from getOutputConfiguration to camera2
 * OutputConfiguration, either to enable surface sharing or to add a surface. Subclasses must
 * return an OutputConfiguration, or the cast throws ClassCastException.
 */
package unnamed;

import android.hardware.camera2.params.OutputConfiguration;
import android.view.Surface;

public abstract class SurfaceOutputConfig extends BaseOutputConfig {

    public SurfaceOutputConfig(Object outputConfig) {
        super(outputConfig);
    }

    @Override
    public abstract Object getOutputConfiguration();

    @Override
    public void enableSurfaceSharing2() {
        ((OutputConfiguration) getOutputConfiguration()).enableSurfaceSharing();
    }

    @Override
    public void addSurface2(Surface surface) {
        ((OutputConfiguration) getOutputConfiguration()).addSurface(surface);
    }
}
