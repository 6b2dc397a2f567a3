package unnamed;

import com.welvefen.safesky.wxapi.WXPayEntryActivity;

/**
 * Sets the fields of WXPayEntryActivity that the graph injects.
 */
public final class WXPayEntryInjector {
  private WXPayEntryInjector() {}

  public static void injectCallbackStore(WXPayEntryActivity instance, CallbackStore callbackStore) {
    instance.callbackStore = callbackStore;
  }
}
