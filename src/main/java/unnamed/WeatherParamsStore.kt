package unnamed

import com.welvefen.safesky.core.database.SsfDatabase

/**
 * Writes weather_param rows, merging each with the row already stored under the same key.
 */
class WeatherParamsStore(private val db: SsfDatabase) {
    suspend fun insertOrMerge(
        rows: List<WeatherParamEntity>,
        merge: (WeatherParamEntity?, WeatherParamEntity) -> WeatherParamEntity,
    ): List<WeatherParamEntity> {
        val dao = db.getWeatherDao()
        val merged = rows.map { row ->
            merge(dao.findAt(row.latitude, row.longitude, row.height, row.timestamp), row)
        }
        dao.insertAll(merged)
        return merged
    }
}
