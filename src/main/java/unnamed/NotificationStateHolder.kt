package unnamed

import android.app.Application
import com.welvefen.safesky.core.database.SsfDatabase
import com.welvefen.safesky.core.model.SystemNotification
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class NotificationStateHolder(private val application: Application) {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val notificationIds = MutableStateFlow<Set<String>>(emptySet())
    /**
     * True once any id is held; false until the first value is collected.
     */
    val anyNotificationsFlow = combine(notificationIds) { sets ->
        sets.sumOf { it.size } > 0
    }.stateIn(scope, SharingStarted.Eagerly, false)

    /**
     * Bumped by each reset. A registration whose read started under an older version is dropped,
     * so a clear is never undone by a read still in flight.
     */
    private var version: Long = 0

    /**
     * "清空通知": 忽略先前的所有通知
     */
    @Synchronized
    fun resetNotificationIds() {
        version++

        notificationIds.value = emptySet()
    }

    fun dismissNotifications(ids: List<String>) {
        scope.launch {
            notificationIds.update { v ->
                val result = v.toMutableSet()
                for (id in ids) {
                    // Unknown ids are ignored, yet all ids are marked read, so later registrations
                    // skip them.
                    if (id in result) result.remove(id)
                }
                result
            }

            SsfDatabase.getDatabase(application).getReadMarkDao().insert(ids.map { ReadMarkEntity(it) })
        }
    }

    fun registerNotifications(notifications: List<SystemNotification>) {
        val v: Long = synchronized(this) { version }

        scope.launch {
            val readMarkDao = SsfDatabase.getDatabase(application).getReadMarkDao()
            val readMarks = readMarkDao.getAllIds().toSet()

            // Checked and written under the same lock as reset, so no reset lands between them.
            synchronized(this@NotificationStateHolder) {
                if (v != version) return@launch

                val newIds = notificationIds.value.toMutableSet()
                notifications.forEach {
                    val id = it.notificationId.toString()
                    if (id !in readMarks) {
                        newIds.add(id)
                    }
                }

                notificationIds.value = newIds
            }
        }
    }

    val anyNotificationsFlowAlt = combine(notificationIds) { sets ->
        sets.sumOf { it.size } > 0
    }.stateIn(scope, SharingStarted.Eagerly, false)

}
