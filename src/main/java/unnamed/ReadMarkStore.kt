package unnamed

import androidx.room.Dao

/**
 * Room DAO of the read_mark table.
 */
@Dao
interface ReadMarkStore {
    suspend fun insert(readMarks: List<ReadMarkEntity>)

    suspend fun getAllIds(): List<String>
}
