package unnamed;

/**
 * Name of the class SubscribeViewModel as the activity's ViewModel key set knows it.
 */
public final class SubscribeViewModelKeys {
  public static String CLASS_NAME = "com.selsafen.feature.pay.subscribe.SubscribeViewModel";
}
