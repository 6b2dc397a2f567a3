package unnamed

import androidx.room.Dao

/**
 * Room DAO of the tle table.
 */
@Dao
interface TleStore {
    suspend fun getBySystem(system: String): TleEntity?

    suspend fun upsert(item: TleEntity)
}
