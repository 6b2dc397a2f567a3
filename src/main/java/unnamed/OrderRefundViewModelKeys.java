package unnamed;

/**
 * Name of the class OrderRefundViewModel as the activity's ViewModel key set knows it.
 */
public final class OrderRefundViewModelKeys {
  public static String CLASS_NAME = "com.selsafen.feature.pay.detail.OrderRefundViewModel";
}
