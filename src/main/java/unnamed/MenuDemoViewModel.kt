/*
 * The height lives in SavedStateHandle and is read back as a StateFlow, so it survives process
 * death; the event log is an in-memory flow that does not.
 */
package unnamed

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/** 菜单演示页的状态：选中高度（0 为未选择，存于 SavedStateHandle）与最近的回调记录。 */
class MenuDemoViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel() {

    /**
     * Writing KEY_HEIGHT through the handle updates this flow; it is 0 when never set.
     */
    val height: StateFlow<Int> = savedStateHandle.getStateFlow(KEY_HEIGHT, 0)

    private val _events = MutableStateFlow<List<String>>(emptyList())
    val events: StateFlow<List<String>> = _events.asStateFlow()

    fun selectHeight(value: Int) {
        savedStateHandle[KEY_HEIGHT] = value
        recordEvent(if (value == 0) "清除高度" else "选择高度：$value 米")
    }

    /** Newest first. */
    fun recordEvent(event: String) {
        // Prepends, so after selectHeight(20) then selectHeight(0) the list holds the clear event
        // first, then the 20 m event.
        _events.update { listOf(event) + it }
    }

    fun clearEvents() {
        _events.value = emptyList()
    }

    private companion object {
        const val KEY_HEIGHT = "height"
    }
}
