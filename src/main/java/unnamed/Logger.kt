package unnamed

/** The tagged log (see LogTags), as the OID GATT screen calls it. */
object Logger {
    @JvmStatic
    fun isIgnoredFrame(element: StackTraceElement): Boolean = isLoggerFrame(element)

    @JvmStatic
    fun tagOf(element: StackTraceElement): String = callerTag(element)

    @JvmStatic
    fun log(priority: Int, tag: String, message: String, throwable: Throwable?) = writeLog(priority, tag, message, throwable)
}
