package unnamed

object RefreshPolicy {
    /** Fresh: the cache may serve; Refresh: fetch everything again; CoolingDown: fetched moments ago. */
    enum class RefreshDecision { Fresh, Refresh, CoolingDown }
}
