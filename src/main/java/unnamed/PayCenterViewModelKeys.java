package unnamed;

/**
 * Name of the class PayCenterViewModel as the activity's ViewModel key set knows it.
 */
public final class PayCenterViewModelKeys {
  public static String CLASS_NAME = "com.selsafen.feature.pay.center.PayCenterViewModel";
}
