package unnamed

import java.time.LocalDate

/**
 * Confirmed suitable-airspace tile version and the business day it was last validated for.
 */
interface VersionProvider {
    suspend fun fetchBusinessDayVersion(): BusinessDayVersion

    suspend fun saveVersion(version: String)

    suspend fun recordValidation(businessDay: LocalDate, version: String)
}

data class BusinessDayVersion(val version: String?, val businessDay: LocalDate?)
