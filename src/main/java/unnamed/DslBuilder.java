/*
 * Creates a fresh Options.Builder, lets the given block configure it, then returns the built
 * Options.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class DslBuilder {
   public static final Options build(Function1<? super Options.Builder, Unit> block) {
      Options.Builder builder = new Options.Builder();
      block.invoke(builder);
      return builder.build();
   }
}
