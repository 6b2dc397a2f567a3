package unnamed;

/**
 * Marks OrderRefundViewModel as built by the graph in the activity's ViewModel key set.
 */
public final class OrderRefundViewModelFactories {
  public static Boolean create() {
    return true;
  }
}
