package unnamed

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Cached TLE text of one satellite system, with the time it was stored.
 */
@Entity(tableName = "tle")
data class TleEntity(
    @PrimaryKey val system: String,
    val tleText: String,
    val updatedAt: Long
)
