/*
 * Callback that receives a SubscribeVipActivity through showSubscribeVip.
 */
package unnamed;

import com.selsafen.feature.pay.subscribe.SubscribeVipActivity;

public interface SubscribeVipCallback {
    void showSubscribeVip(SubscribeVipActivity subscribeVipActivity);
}
