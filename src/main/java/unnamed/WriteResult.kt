/*
 * Outcome of a write: success, unavailable, or failure with its exception.
 */
package unnamed

sealed interface WriteResult {
    data object WriteSuccess : WriteResult
    data object Unavailable : WriteResult
    data class Failed(val exception: Exception) : WriteResult
}
