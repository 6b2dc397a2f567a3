package unnamed

/** How a weather value stands against its flying threshold. */
enum class CoverStatus {
    Good,
    Warning,
    Unavailable,
}
