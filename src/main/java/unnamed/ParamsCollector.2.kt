/*
 * Sits between two emitters, turning each weather parameter entity into parameter data through the
 * repository.
 */
package unnamed

import com.welvefen.safesky.core.model.weather.toParamData

internal class ParamsCollector(
    private val downstream: ValueEmitter,
    private val repository: WeatherRepository,
) : ValueEmitter {

    override suspend fun emit(value: Any?) {
        // Null input, or params covering no names, is forwarded downstream as null rather than
        // dropped.
        val data = (value as WeatherParamEntity?)
            ?.let { repository.toMutableParams(it) }
            ?.takeIf { it.coveredParamNames.isNotEmpty() }
            ?.toParamData()
        downstream.emit(data)
    }
}
