/*
 * Layout contract with two entry points: layoutSimple forwards to layoutFull with a null
 * onBeforeStart, and each static $default helper fills in the arguments whose mask bits are set
 * before dispatching on the given provider. Both helpers refuse a non-null superMarker by raising
 * an error and returning null instead of calling the provider.
 */
package unnamed;

import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;

public interface LayoutProvider extends mf3 {
   Placement layoutFull(int x, int y, Map nodes, Function1 onBeforeStart, Function1 lazyLayoutKey);

   // Mask bits 4 and 8 select the defaults for nodes and onBeforeStart.
   static Placement layoutFull$default(LayoutProvider provider, int x, int y, Map nodes, Function1 onBeforeStart, Function1 lazyLayoutKey, int mask, Object superMarker) {
      if (superMarker != null) {
         Errors.raise("Super calls with default arguments not supported in this target, function: layout");
         return null;
      } else {
         // Example: mask 12 sets both bits, so nodes becomes an empty map and onBeforeStart
         // becomes null; mask 4 replaces only nodes. Bits 1 and 2 are never checked, so x and y
         // never receive defaults.
         if ((mask & 4) != 0) {
            nodes = MapsKt.emptyMap();
         }

         if ((mask & 8) != 0) {
            onBeforeStart = null;
         }

         return provider.layoutFull(x, y, nodes, onBeforeStart, lazyLayoutKey);
      }
   }

   default Placement layoutSimple(int x, int y, Map nodes, Function1 lazyLayoutKey) {
      return layoutFull(x, y, nodes, null, lazyLayoutKey);
   }

   // Mask bit 4 selects the default for nodes.
   static Placement layoutSimple$default(LayoutProvider provider, int x, int y, Map nodes, Function1 lazyLayoutKey, int mask, Object superMarker) {
      if (superMarker != null) {
         Errors.raise("Super calls with default arguments not supported in this target, function: layout");
         return null;
      } else {
         if ((mask & 4) != 0) {
            nodes = MapsKt.emptyMap();
         }

         return provider.layoutSimple(x, y, nodes, lazyLayoutKey);
      }
   }
}
