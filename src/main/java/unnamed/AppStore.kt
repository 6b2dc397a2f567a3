package unnamed

/**
 * App stores that can have installed the app and offer its updates.
 */
enum class AppStore {
    XiaoMi,
    OppoNew,
    OppoOld,
    Vivo,
}
