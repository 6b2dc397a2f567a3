/*
 * Looks up a color resource id for a composition. It reads the Context and Resources from
 * composition locals, resolves the color under the context's current theme, and converts the ARGB
 * int into a packed long color.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

public abstract class ColorResourcesKt {
  public static final long colorResource(final int id, Composer composer, int changed) {
      // The start and end trace events are each emitted only while tracing is in progress, so they
      // bracket the lookup as a pair.
      if (ComposerTracing.isTraceInProgress()) {
         ComposerTracing.traceEventStart(-1777644873, changed, -1, "androidx.compose.ui.res.colorResource (ColorResources.android.kt:34)");
      }

      Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
      long color = ColorConversions.fromArgb(TypefaceLoader.getColor(
            (Resources) composer.consume(AndroidCompositionLocals_androidKt.getLocalResources()),
            id,
            context.getTheme()
         )
      );
      if (ComposerTracing.isTraceInProgress()) {
         ComposerTracing.traceEventEnd();
      }

      return color;
   }
}
