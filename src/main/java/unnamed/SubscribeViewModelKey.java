package unnamed;

/**
 * Name of the class SubscribeViewModel as the ViewModel component's provider map knows it.
 */
public final class SubscribeViewModelKey {
  public static String CLASS_NAME = "com.selsafen.feature.pay.subscribe.SubscribeViewModel";
}
