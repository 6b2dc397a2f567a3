/*
 * Both values live in one private preferences file and are read and written on the IO dispatcher,
 * so callers may suspend from the main thread. The day is saved as LocalDate.toString text and
 * read back with LocalDate.parse.
 */
package unnamed

import android.content.Context
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Keeps the confirmed tile version and its validation day in shared preferences.
 */
class VersionStore(context: Context) : VersionProvider {
    private val prefs = context.getSharedPreferences("suitable_airspace_version", Context.MODE_PRIVATE)

    /**
     * Either field is null when it was never written.
     */
    override suspend fun fetchBusinessDayVersion(): BusinessDayVersion = withContext(Dispatchers.IO) {
        BusinessDayVersion(
            version = prefs.getString(KEY_VERSION, null),
            businessDay = prefs.getString(KEY_BUSINESS_DAY, null)?.let { LocalDate.parse(it) },
        )
    }

    override suspend fun saveVersion(version: String) {
        // commit writes synchronously and check throws IllegalStateException if the write fails.
        withContext(Dispatchers.IO) { check(prefs.edit().putString(KEY_VERSION, version).commit()) }
    }

    override suspend fun recordValidation(businessDay: LocalDate, version: String) {
        withContext(Dispatchers.IO) {
            // Both keys go in one edit, so the version and its day are written together; the
            // commit result is not checked here, unlike in saveVersion.
            prefs.edit().putString(KEY_VERSION, version).putString(KEY_BUSINESS_DAY, businessDay.toString()).commit()
        }
    }

    private companion object {
        const val KEY_VERSION = "version"
        const val KEY_BUSINESS_DAY = "business_day"
    }
}
