/*
 * Fetches the Height parameter set for one place and time at each requested height and returns the
 * results keyed by height, or the first error; as a RouteQuery it forwards that interface's
 * arguments to the same loop.
 */
package unnamed

import com.welvefen.safesky.core.model.weather.ParamsData
import com.welvefen.safesky.core.model.weather.WeatherParameterSets
import com.welvefen.safesky.core.network.ApiResult

/**
 * Height-table source of WeatherViewModel2: the height parameters of one place and time for each
 * requested height, as a map from height to params.
 */
class WeatherSource(private val weatherRepository: WeatherRepository) : RouteQuery {
    suspend fun queryHeights(
        latitude: Double,
        longitude: Double,
        selectedMidnightMillis: Long,
        timeOffset: Long,
        heights: List<Int>,
        forceRefresh: Boolean,
    ): ApiResult<Map<Int, ParamsData>> {
        val result = mutableMapOf<Int, ParamsData>()
        // Heights are requested one after another in list order; a repeated height is fetched
        // again and its later result overwrites the earlier one.
        for (height in heights) {
            // A success with null data leaves that height out of the map, while the first error is
            // returned at once and drops the heights already collected.
            when (
                val response = weatherRepository.requestParams(
                    latitude, longitude, selectedMidnightMillis, timeOffset, height,
                    WeatherParameterSets.Height, forceRefresh, priority = RequestPriority.Foreground,
                )
            ) {
                is ApiResult.Success -> response.data?.let { result[height] = it }
                is ApiResult.Error -> return response
            }
        }
        return ApiResult.Success(result)
    }

    /**
     * Arguments pass through by position; a null path gives no heights and so an empty success,
     * and a non-Int element throws ClassCastException.
     */
    override suspend fun query(
        sourceLat: Double,
        sourceLon: Double,
        sourceAlt: Long,
        targetAlt: Long,
        path: List<*>?,
        enableBadSignal: Boolean,
    ): Any? = queryHeights(sourceLat, sourceLon, sourceAlt, targetAlt, path.orEmpty().map { it as Int }, enableBadSignal)
}
