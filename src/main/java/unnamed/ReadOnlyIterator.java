package unnamed;

import java.util.Iterator;

/**
 * An iterator that does not support removal.
 */
public abstract class ReadOnlyIterator implements Iterator {

  /**
   * Final, so no subclass can allow removal; every call throws.
   */
  @Override
  public final void remove() {
    throw new UnsupportedOperationException();
  }
}
