/*
 * Collects the repository's weather data for one cache key's latitude, longitude, height and time
 * into a supplied collector.
 */
package unnamed

import com.welvefen.safesky.core.model.weather.ParamsData
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class ForecastFlowCollector(
    private val viewModel: WeatherViewModel,
    private val cacheKey: CacheKey
) {
    suspend operator fun invoke(collector: FlowCollector<ParamsData?>) {
        val paramsFlow = viewModel.weatherRepository.observeWeatherData(cacheKey.latitude, cacheKey.longitude, cacheKey.height, cacheKey.timeMillis)
        // Forwards every value from the repository flow until that flow completes.
        collector.emitAll(paramsFlow)
    }
}
