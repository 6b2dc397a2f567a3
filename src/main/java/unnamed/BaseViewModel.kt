package unnamed

import android.util.Log
import androidx.lifecycle.ViewModel

/**
 * Common base of the app's view models, with the tagged log the view models write: the tag is
 * the simple class name of the first stack frame outside the logger.
 */
abstract class BaseViewModel : ViewModel() {

    protected fun isLoggerFrame(element: StackTraceElement): Boolean =
        element.className.startsWith("java.lang.Thread") ||
            element.className.startsWith("dalvik.system.VMStack") ||
            element.className == BaseViewModel::class.java.name

    protected fun tagOf(element: StackTraceElement): String =
        element.className.substringAfterLast('.').substringBefore('$')

    protected fun callerTag(element: StackTraceElement): String = tagOf(element)

    protected fun printLog(priority: Int, tag: String, message: String, throwable: Throwable?) {
        val text = if (throwable == null) message else message + "\n" + Log.getStackTraceString(throwable)
        Log.println(priority, tag, text)
    }

    protected fun writeLog(priority: Int, tag: String, message: String, throwable: Throwable?) {
        printLog(priority, tag, message, throwable)
    }
}
