/*
 * Reaches the hidden CloseGuard platform class through reflection, so callers can mark a resource
 * as opened and later warn if it was never closed. create looks the methods up once. open returns
 * a guard object for the caller to keep and later pass to warnIfOpen. Any reflection failure gives
 * a null guard or a false result instead of an exception.
 */
package unnamed

import java.lang.reflect.Method

// Accesses the hidden methods of dalvik.system.CloseGuard:
// CloseGuard.get().open(String closer)
// CloseGuard.get().warnIfOpen()
internal class CloseGuardReflector(
    private val mGetMethod: Method?,
    private val mOpenMethod: Method?,
    private val mWarnIfOpenMethod: Method?
) {
    fun open(closer: String): Any? {
        var guard: Any? = null
        // create sets all three methods together or leaves all null, so checking this one is
        // enough.
        if (mGetMethod != null) {
            try {
                guard = mGetMethod.invoke(null)
                mOpenMethod!!.invoke(guard, closer)
            } catch (ignored: Exception) {
                // A guard that was obtained but failed to open is dropped, so warnIfOpen never
                // receives it.
                guard = null
            }
        }
        return guard
    }

    fun warnIfOpen(guard: Any?): Boolean {
        var ok = false
        if (guard != null) {
            try {
                mWarnIfOpenMethod!!.invoke(guard)
                // True only when the warning call completed; a null guard gives false.
                ok = true
            } catch (ignored: Exception) {
            }
        }
        return ok
    }

    companion object {
        fun create(): CloseGuardReflector {
            var getMethod: Method? = null
            var openMethod: Method? = null
            var warnIfOpenMethod: Method? = null
            try {
                val cl = Class.forName("dalvik.system.CloseGuard")
                getMethod = cl.getMethod("get")
                openMethod = cl.getMethod("open", String::class.java)
                warnIfOpenMethod = cl.getMethod("warnIfOpen")
            } catch (ignored: Exception) {
                getMethod = null
                openMethod = null
                warnIfOpenMethod = null
            }
            return CloseGuardReflector(getMethod, openMethod, warnIfOpenMethod)
        }
    }
}
