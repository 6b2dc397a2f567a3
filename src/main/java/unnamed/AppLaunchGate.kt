package unnamed

/**
 * Counts started activities. [tryAcquire] is true when the app comes back to the foreground from
 * the background (not on its first start and not after a configuration change).
 */
class AppLaunchGate {
    private var startedCount = 0
    private var wasInBackground = false
    private var changingConfigurations = false

    fun tryAcquire(now: Long): Boolean {
        val returning = startedCount == 0 && wasInBackground && !changingConfigurations
        startedCount++
        changingConfigurations = false
        return returning
    }

    fun release(isChangingConfigurations: Boolean, now: Long) {
        if (startedCount > 0) startedCount--
        changingConfigurations = isChangingConfigurations
        if (startedCount == 0 && !isChangingConfigurations) {
            wasInBackground = true
        }
    }
}
