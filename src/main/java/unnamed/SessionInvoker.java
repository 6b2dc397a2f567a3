/*
 * Kotlin two-argument function that casts its arguments to Composer and Integer, then calls
 * SessionContent.render with null first and the stored session; boxState is ignored.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

public final class SessionInvoker implements Function2 {
  public SessionInvoker(BoxState boxState, Object session) {
    this.session = session;
  }

  @Override
  public final Object invoke(Object v1, Object v2) {
    final Composer v1Ptr = (Composer) v1;
    final Integer v2Ptr = (Integer) v2;
    return SessionContent.render(null, session, v1Ptr, v2Ptr);
  }


  public final Object session;
}
