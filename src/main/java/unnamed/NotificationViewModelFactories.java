package unnamed;

/**
 * Marks NotificationViewModel as built by the graph in the activity's ViewModel key set.
 */
public final class NotificationViewModelFactories {
  public static Boolean create() {
    return true;
  }
}
