package unnamed

/** The tagged log (see LogTags), as the GATT screens call it. */
object LogHelper {
    @JvmStatic
    fun isLoggerFrame(element: StackTraceElement): Boolean = unnamed.isLoggerFrame(element)

    @JvmStatic
    fun tagOf(element: StackTraceElement): String = callerTag(element)

    @JvmStatic
    fun log(priority: Int, tag: String, message: String, throwable: Throwable?) = writeLog(priority, tag, message, throwable)
}

/** The priority of the tagged log. */
object LogLevels {
    @JvmStatic
    val instance: LogConfig = LogConfig

    @JvmStatic
    fun currentPriority(): Int = LogConfig.priority()
}
