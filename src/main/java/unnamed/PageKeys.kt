package unnamed

/** Page names the scanner's dialogs report to analytics. */
enum class PageKeys(private val pageName: String) {
    ScanStatusDialog("scan_status_dialog");

    fun pageName(): String = pageName
}
