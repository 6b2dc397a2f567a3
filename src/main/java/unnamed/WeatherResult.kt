package unnamed

import com.welvefen.safesky.core.model.weather.ParamsData
import com.welvefen.safesky.core.model.weather.WeatherKey
import com.welvefen.safesky.core.model.weather.hasMissingParams
import com.welvefen.safesky.core.network.ApiErrorType

/**
 * Outcome of a weather fetch: the keys saved per forecast time, the first error (null when every
 * chunk succeeded) and the keys the server answered.
 */
data class WeatherResult(
    val savedParams: Map<Long, Set<WeatherKey>> = emptyMap(),
    val errorType: ApiErrorType? = null,
    val supportedKeys: Set<WeatherKey> = emptySet(),
) {
    /** Pairs this outcome with the params found for [timestamp]. */
    fun withParams(timestamp: Long, keys: List<WeatherKey>, params: ParamsData, @Suppress("UNUSED_PARAMETER") silent: Boolean): ParamsResponse =
        ParamsResponse(
            timestamp = timestamp,
            data = params,
            errors = listOfNotNull(errorType),
            errorType = errorType,
            isValid = !params.hasMissingParams(keys),
        )
}

/** Params for one forecast time with the errors met while fetching them. */
data class ParamsResponse(
    val timestamp: Long,
    val data: ParamsData?,
    val errors: List<ApiErrorType>,
    val errorType: ApiErrorType?,
    val isValid: Boolean,
)
