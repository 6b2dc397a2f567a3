/*
 * Style source whose type string is "custom-raster"; applying it to a style registers the stored
 * options under this source's id through the style manager and hands back the manager's Expected
 * result unchanged.
 */
package unnamed;

import com.mapbox.bindgen.Expected;
import com.mapbox.maps.CustomRasterSourceOptions;
import com.mapbox.maps.MapboxStyleManager;

public final class CustomRasterSource extends StyleSource {
   public final CustomRasterSourceOptions options;

   public CustomRasterSource(String sourceId, CustomRasterSourceOptions options) {
      super(sourceId);
      this.options = options;
   }

   @Override
   public String getSourceType() {
      return "custom-raster";
   }

   @Override
   public Expected applyToStyle(MapboxStyleManager styleManager) {
      return styleManager.addStyleCustomRasterSource(this.getSourceId(), this.options);
   }
}
