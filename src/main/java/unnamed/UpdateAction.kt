package unnamed

/**
 * What the update sheet's main button does.
 */
enum class UpdateAction {
    Download,
    ApkInstall,
    Skip,
    OpenUpdateStore,
    OpenUpdateStoreFallback,
    OpenMarket,
    OpenAppStore,
}
