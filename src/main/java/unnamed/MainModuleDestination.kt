package unnamed

/**
 * Main-screen tabs a launching intent may ask for (extra com.welvefen.safesky.extra.main_module_destination).
 */
enum class MainModuleDestination {
    FLY_ZONE,
    DRONE_SCANNER,
    SHOPPING,
    ME,
}
