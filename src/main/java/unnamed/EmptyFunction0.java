/*
 * Kotlin no-argument function that calls DeferredAction.run and returns null.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class EmptyFunction0 implements Function0 {
  @Override
  public final Object invoke() {
    DeferredAction.run();
    return null;
  }
}
