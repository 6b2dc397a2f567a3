package unnamed;

import com.selsafen.feature.pay.subscribe.SubscribeVipActivity;

/**
 * Sets the fields of SubscribeVipActivity that the graph injects.
 */
public final class SubscribeVipInjector {
  private SubscribeVipInjector() {}

  public static void injectCallbackStore(SubscribeVipActivity instance, CallbackStore callbackStore) {
    instance.callbackStore = callbackStore;
  }
}
