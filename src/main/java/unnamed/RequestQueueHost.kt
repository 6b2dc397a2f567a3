package unnamed

/**
 * A host whose popups are shown one at a time through its [RequestQueue].
 */
interface RequestQueueHost {
    fun requestQueue(): RequestQueue
}
