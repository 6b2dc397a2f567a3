package unnamed

/** Loading state of the satellite count. */
enum class LoadState {
    Loading,
    Available,
    Unavailable,
}
