package unnamed;

/**
 * Name of the class PayCenterViewModel as the ViewModel component's provider map knows it.
 */
public final class PayCenterViewModelKey {
  public static String CLASS_NAME = "com.selsafen.feature.pay.center.PayCenterViewModel";
}
