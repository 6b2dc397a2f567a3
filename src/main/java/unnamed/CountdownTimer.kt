package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The app-wide countdown before another SMS code may be requested. It outlives screens, so a
 * screen opened during the countdown shows the seconds left. The flows give the seconds left, 0
 * when not counting.
 */
object CountdownTimer {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val seconds = MutableStateFlow(0)
    private var job: Job? = null

    @JvmStatic
    val shared: CountdownTimer
        get() = this

    @get:JvmName("running")
    val isRunning: Boolean
        get() = seconds.value > 0

    @JvmStatic
    fun isRunning(): Boolean = isRunning

    @JvmStatic
    fun isCountingDown(): Boolean = isRunning

    /** Counts down totalMillis in steps of intervalMillis; a running countdown starts over. */
    fun start(totalMillis: Long, intervalMillis: Long) {
        job?.cancel()
        job = scope.launch {
            var left = totalMillis
            while (left > 0) {
                seconds.value = (left / 1000).toInt()
                delay(intervalMillis)
                left -= intervalMillis
            }
            seconds.value = 0
        }
    }

    @JvmStatic
    fun flow(): StateFlow<Int> = seconds.asStateFlow()

    @JvmStatic
    fun ticks(): StateFlow<Int> = seconds.asStateFlow()

    @JvmStatic
    fun countdown(): StateFlow<Int> = seconds.asStateFlow()
}
