package unnamed;


/**
 * Sets the fields of BaseSheetFragment that the graph injects.
 */
public final class BaseSheetInjector {
  private BaseSheetInjector() {}

  public static void injectCallbackStore(BaseSheetFragment instance, CallbackStore callbackStore) {
    instance.callbackStore = callbackStore;
  }
}
