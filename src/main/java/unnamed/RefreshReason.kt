package unnamed

/**
 * Why the weather data is (re)loaded. It decides whether the loading page may replace shown data,
 * whether the request skips the cache and whether the user gets a "数据已更新" toast.
 */
enum class RefreshReason {
    InitialLoad,
    SelectionChanged,
    UserPullToRefresh,
    Retry,
    QueryHeightChanged,
    MembershipChanged;

    /** Started by the user: the request is sent even when cached data is fresh. */
    val isUserInitiated: Boolean get() = this == UserPullToRefresh || this == Retry

    fun isForced(): Boolean = isUserInitiated

    /** The result is told to the user (toast). */
    fun isUserVisible(): Boolean = isUserInitiated

    fun isNotifying(): Boolean = isUserInitiated

    /** The loading page may replace incomplete data (not on pull-to-refresh, which has its own spinner). */
    fun isUserTriggered(): Boolean = this != UserPullToRefresh && this != MembershipChanged
}
