package unnamed;

/**
 * Name of the class OrderRefundViewModel as the ViewModel component's provider map knows it.
 */
public final class OrderRefundViewModelKey {
  public static String CLASS_NAME = "com.selsafen.feature.pay.detail.OrderRefundViewModel";
}
