/*
 * Never returns normally: it always throws a RuntimeException whose message joins the three
 * arguments.
 */
package unnamed;

public final class CastErrors {
  public static void throwCastError(Object context, Object wrapperContext, Object log){
    throw new RuntimeException("强转失败 context:" + context + " wrapperContext:" + wrapperContext + " log:" + log);
  }
}
