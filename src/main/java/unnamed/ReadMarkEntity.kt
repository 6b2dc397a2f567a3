package unnamed

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Id of an item the user has read.
 */
@Entity(tableName = "read_mark")
data class ReadMarkEntity(
    @PrimaryKey val id: String
)
