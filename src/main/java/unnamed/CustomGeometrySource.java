/*
 * Style source that registers a custom-geometry source with a Mapbox style manager. It uses the id
 * kept by the base class and the options given at construction.
 */
package unnamed;

import com.mapbox.bindgen.Expected;
import com.mapbox.maps.CustomGeometrySourceOptions;
import com.mapbox.maps.MapboxStyleManager;

public final class CustomGeometrySource extends StyleSource {
    public final CustomGeometrySourceOptions options;

    public CustomGeometrySource(String id, CustomGeometrySourceOptions options) {
        super(id);
        this.options = options;
    }

    @Override
    public Expected addToStyle(MapboxStyleManager manager) {
        // The manager's Expected result is returned unchanged, so callers inspect it for success
        // or error.
        return manager.addStyleCustomGeometrySource(getSourceId(), options);
    }

    @Override
    public String getSourceType() {
        return "custom-geometry";
    }
}
