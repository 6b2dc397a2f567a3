// Stand-in for the ad SDK's ad loader (see AdSdk): every splash and banner request fails with "no fill".
// The slot ids asked for are kept in order, so tests can count requests.
package unnamed;

import android.os.Handler;
import android.os.Looper;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdNative {
  public static final int ERROR_NO_FILL = 20001;
  public static final List<String> requests = new CopyOnWriteArrayList<>();

  public interface SplashLoadCallback {
    void onSplashLoadSuccess(SplashAd ad);

    void onSplashLoadFail(AdError error);

    void onSplashRenderSuccess(SplashAd ad);

    void onSplashRenderFail(SplashAd ad, AdError error);
  }

  public void loadSplashAd(AdSlotConfig slot, SplashLoadCallback callback, int timeoutMillis) {
    requests.add(slot.slotId);
    new Handler(Looper.getMainLooper())
        .post(() -> callback.onSplashLoadFail(new AdError(ERROR_NO_FILL, "no ad")));
  }

  public void loadBannerExpressAd(AdSlotConfig slot, AdLoader.LoadListener listener) {
    requests.add(slot.slotId);
    new Handler(Looper.getMainLooper()).post(() -> listener.onError(ERROR_NO_FILL, "no ad"));
  }
}
