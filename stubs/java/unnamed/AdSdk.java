// Stand-in for the ad SDK (Pangle/CSJ), which no registry here serves: only the members the app
// calls. It is always ready and never has an ad to fill a slot, so no ad is shown.
package unnamed;

import android.content.Context;

public final class AdSdk {
  private static final AdManager MANAGER = new AdManager();

  private AdSdk() {}

  public static boolean isReady() {
    return true;
  }

  public static AdManager getAdManager() {
    return MANAGER;
  }

  public static final class AdManager {
    public AdNative createAdNative(Context context) {
      return new AdNative();
    }
  }
}
