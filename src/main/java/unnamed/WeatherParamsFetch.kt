/*
 * Wraps a weather request body as a suspend function object, so invoking it sends the request
 * through the repository's network and returns its ApiResult.
 */
package unnamed

import com.welvefen.safesky.core.model.apimodel.WeatherDataApiModel
import com.welvefen.safesky.core.network.ApiResult
import com.welvefen.safesky.core.network.requestbody.WeatherBody

internal class WeatherParamsFetch(
    private val repository: WeatherRepository,
    private val body: WeatherBody,
) : suspend () -> ApiResult<WeatherDataApiModel> {
    override suspend fun invoke() = fetch()

    suspend fun fetch() = repository.network.requestWeatherParams(body)
}
