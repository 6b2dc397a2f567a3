/*
 * Callback that receives a WeatherHeightTableFragment when its height table is ready.
 */
package unnamed;

import com.welvefen.feature.weather.WeatherHeightTableFragment;

public interface WeatherHeightCallback {
    public void onHeightTableReady(WeatherHeightTableFragment fragment);
}
