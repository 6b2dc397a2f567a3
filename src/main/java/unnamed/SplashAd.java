/*
 * Splash ad contract: register a listener for load, load failure (with an int code) and close
 * callbacks, and show the ad inside a given container.
 */
package unnamed;

import android.view.ViewGroup;

public interface SplashAd {
   void setSplashAdListener(SplashAdListener listener);

   void showSplashView(ViewGroup container);

   MediationManager getMediationManager();

   public interface SplashAdMarker {
   }

   public interface SplashAdListener {
      void onAdLoaded(SplashAd ad);

      void onAdFailedToLoad(SplashAd ad, int code);

      void onAdClosed(SplashAd ad);
   }
}
