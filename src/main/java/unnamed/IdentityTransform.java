/*
 * Returns each transition unchanged through the shared INSTANCE, and throws NullPointerException
 * for null instead of passing it on.
 */
package unnamed;

import java.util.Objects;

/** An identity transform. */
public final class IdentityTransform implements Transform {
  public static final IdentityTransform INSTANCE = new IdentityTransform();

  @Override
  public Transition apply(Transition changeTransition) {
    return Objects.requireNonNull(changeTransition);
  }
}
