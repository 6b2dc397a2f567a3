// Stand-in for the ad SDK's express (banner) ad (see AdSdk). The stand-in never fills a banner
// slot, so no instance is ever handed to the app.
package unnamed;

import android.app.Activity;
import android.view.View;

public interface BannerAd {
  interface InteractionListener {
    void onRenderSuccess(View view, float width, float height);

    void onRenderFailure(View view, String msg, int code);

    void onAdClicked(View view, int interactionType);

    void onAdShow(View view, int interactionType);
  }

  void setExpressInteractionListener(InteractionListener listener);

  void setDislikeCallback(Activity activity, DislikeManager.DislikeListener listener);

  View getExpressAdView();

  MediationManager getMediationManager();

  void destroy();
}
