package unnamed;

import com.mapbox.maps.LayerPosition;
import com.mapbox.maps.MapboxStyleManager;

/**
 * Binding that binds the current style.
 */
public interface StyleBinding {

   /**
    * Binds to the given style manager at the given layer position.
    *
    * @param styleManager {@link MapboxStyleManager} to which the binding will be attached.
    * @param layerPosition {@link LayerPosition} to specify layer order.
    */
   void bindTo(MapboxStyleManager styleManager, LayerPosition layerPosition);

   abstract class DefaultImpls {
      // Calls bindTo with a null layer position when bit 2 of the mask is set.
      public static void bindToDefault(StyleBinding binding, MapboxStyleManager styleManager, LayerPosition layerPosition, int mask, Object superCall) {
         // Only direct calls are handled. A non-null superCall always ends in the failure below,
         // and the binding is not called.
         if (superCall == null) {
            binding.bindTo(styleManager, (mask & 2) != 0 ? null : layerPosition);
            return;
         }
         SuperCallErrors.fail("Super calls with default arguments not supported in this target, function: bindTo");
      }
   }
}
