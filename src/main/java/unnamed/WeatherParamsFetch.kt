package unnamed

import com.welvefen.safesky.core.network.requestbody.WeatherBody

private class WeatherParamsFetch(
    private val repository: WeatherRepository,
    private val body: WeatherBody,
) {
    /**
     * The network client is obtained from the repository on every call.
     */
    suspend fun fetch() = repository.networkOf().requestWeatherParams(body)
}
