/*
 * Declares what the weather code asks of weather_param rows: deletion by age, bulk insert, a
 * lookup at one place, height and time, a range lookup and a live observation.
 */
package unnamed

import androidx.room.Dao
import kotlinx.coroutines.flow.Flow

/**
 * Room DAO of the weather_param table; WeatherParamDaoImpl holds the queries.
 */
@Dao
interface WeatherDao {
    suspend fun deleteOlderThan(timestamp: Long, dateGenerated: Long)

    suspend fun insertAll(list: List<WeatherParamEntity>)

    suspend fun findAt(latitude: Double, longitude: Double, altitude: Int, timestamp: Long): WeatherParamEntity?

    suspend fun findRange(
        latitude: Double,
        longitude: Double,
        altitude: Int,
        startTimestamp: Long,
        minTimestamp: Long,
        minDateGenerated: Long
    ): List<WeatherParamEntity>

    /**
     * Not suspend; it returns a Flow whose collector receives the matching row, or null.
     */
    fun observeAt(latitude: Double, longitude: Double, altitude: Int, timestamp: Long): Flow<WeatherParamEntity?>
}
