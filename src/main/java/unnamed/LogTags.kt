package unnamed

import android.util.Log

// The tagged log the screens and view models write: the tag is the simple class name of the
// first stack frame outside the logger.

fun isLoggerFrame(element: StackTraceElement): Boolean =
    element.className.startsWith("java.lang.Thread") ||
        element.className.startsWith("dalvik.system.VMStack") ||
        element.className.startsWith("unnamed.LogTagsKt")

fun tagOf(element: StackTraceElement): String =
    element.className.substringAfterLast('.').substringBefore('$')

fun callerTag(element: StackTraceElement): String = tagOf(element)

fun printLog(priority: Int, tag: String, message: String, throwable: Throwable?) {
    val text = if (throwable == null) message else message + "\n" + Log.getStackTraceString(throwable)
    Log.println(priority, tag, text)
}

fun writeLog(priority: Int, tag: String, message: String, throwable: Throwable?) {
    printLog(priority, tag, message, throwable)
}
