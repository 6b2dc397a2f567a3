package unnamed

/** The tagged log (see LogTags): frame filter, tag of a frame, and the write. */
object LogUtils {
    @JvmStatic
    fun isInternalFrame(element: StackTraceElement): Boolean = isLoggerFrame(element)

    @JvmStatic
    fun tagOf(element: StackTraceElement): String = callerTag(element)

    @JvmStatic
    fun log(priority: Int, tag: String, message: String, throwable: Throwable?) = writeLog(priority, tag, message, throwable)
}
