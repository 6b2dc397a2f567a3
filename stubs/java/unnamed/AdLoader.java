// Stand-in for the ad SDK's banner load callback (see AdSdk and AdNative.loadBannerExpressAd).
package unnamed;

import java.util.List;

public final class AdLoader {
  private AdLoader() {}

  public interface LoadListener {
    void onError(int code, String message);

    void onSuccess(List<BannerAd> ads);
  }
}
