/*
 * Decides whether and how to ask a fragment's user for coarse and fine location permission.
 * requestLocationPermission reads a stored rejection flag, returns at once if both permissions are
 * already granted, and shows a Snackbar if the flag is set. Otherwise it shows a rationale dialog,
 * either directly or through the fragment's RequestQueue when one exists. Confirming the dialog
 * pauses that queue and passes both permissions to the PermissionRequester. Declining it dismisses
 * the dialog and calls onCancelled.
 */
package unnamed

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

fun requestLocationPermission(
    fragment: Fragment,
    context: Context,
    requester: PermissionRequester,
    notice: MessageSink? = null,
    onCancelled: () -> Boolean
) {

    // 先同步读取 DataStore 偏好：若已标记为拒绝，不再弹说明框，仅提示权限缺失。
    var preRejected = false
    // runBlocking blocks the calling thread until DataStore emits its first snapshot, and first()
    // stops collecting after that one value. A missing key reads as null, so the flag stays false.
    runBlocking {
        val prefs = context.dataStore.data.first()
        preRejected = prefs[PreferenceKeys.locationPermissionRejected] == true
    }


    // 此函数用于检查是否已获得定位权限，返回布尔值。
    fun hasLocationPermissionLocal(): Boolean = context.hasLocationPermission()
    // The grant check runs before the rejection flag, so a user who has since granted both
    // permissions never sees the Snackbar.
    if (hasLocationPermissionLocal()) return

    if (preRejected) {
        Snackbar.make(
            fragment.requireView(),
            "缺失定位权限，功能无法正常使用",
            Snackbar.LENGTH_SHORT
        ).U()
        return
    }

    val queue = fragment.queueFor()
    // Both the direct path and the queued path call the dialog through this one lambda, so they
    // share the same arguments. Only onDismiss differs between them: the direct path passes null.
    val showRationaleFunction: ((() -> Boolean)?) -> Boolean = { onDismiss ->
        showLocationRationale(
            fragment = fragment,
            isGranted = ::hasLocationPermissionLocal,
            notice = notice,
            queue = queue,
            requester = requester,
            onCancelled = onCancelled,
            onDismiss = onDismiss
        )
    }

    if (queue == null) {
        // 没有队列时直接展示说明框。
        showRationaleFunction(null)
        return
    }
    // A queued request runs only while canRun holds, and canRun re-checks the lifecycle and the
    // grant at that moment. The id is the same string used as the dialog's fragment tag.
    queue.enqueue(
        RequestQueue.Request(
            id = "location_permission_rationale",
            order = 300,
            canRun = { fragment.canShowLocationRationale(::hasLocationPermissionLocal) },
            exec = { onDismiss ->
                showRationaleFunction(onDismiss)
            }
        )
    )
}

// 展示权限说明对话框，返回是否已展示
fun showLocationRationale(
    fragment: Fragment,
    isGranted: () -> Boolean,
    notice: MessageSink?,
    queue: RequestQueue?,
    requester: PermissionRequester,
    onCancelled: () -> Boolean,
    onDismiss: (() -> Boolean)?
): Boolean {
    val fragmentManager = fragment.parentFragmentManager
    // Returns false without showing anything if the permission was granted meanwhile or W0() is
    // true on the parent manager.
    if (fragmentManager.W0() || isGranted()) return false

    val title = fragment.requireContext().getString(LocationStrings.RATIONALE_TITLE)
    val message = fragment.requireContext().getString(LocationStrings.RATIONALE_MESSAGE)

    // Back presses and outside touches are turned off, so the dialog closes only through its
    // positive or negative action, each of which dismisses it.
    DialogBuilder.Builder()
        .setStyle(DialogStyles.DEFAULT)
        .onCancel(onDismiss)
        .onPositive { dialog -> onRationaleConfirmed(notice, queue, requester, dialog) }
        .onNegative { dialog -> onRationaleCancelled(onCancelled, dialog) }
        .setTitle(title)
        .setMessage(message)
        .setCancelable(false)
        .setCanceledOnTouchOutside(false)
        .build()
        .show(fragmentManager, "location_permission_rationale")


    // true tells the caller, including a queued exec, that the dialog was shown.
    return true
}

/**
 * All four conditions must hold: the fragment is at least RESUMED, it is added, W0() is false, and
 * the permission is still missing.
 */
fun Fragment.canShowLocationRationale(isGranted: () -> Boolean): Boolean =
    lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && isAdded &&
            !parentFragmentManager.W0() && !isGranted()

fun onRationaleConfirmed(
    notice: MessageSink?,
    queue: RequestQueue?,
    requester: PermissionRequester,
    dialog: Dialog
) {
    // The notice appears only when a MessageSink was supplied.
    notice?.showMessage(
        "定位权限申请",
        "飞行地图、无人机扫描功能需要定位权限。",
        null
    )
    // The queue is paused before the dialog is dismissed and before the system request starts.
    queue?.pause()
    dialog.dismiss()
    requester.request(
        arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
        )
    )
}

fun onRationaleCancelled(
    onCancelled: () -> Boolean,
    dialog: Dialog
) {
    dialog.dismiss()
    // The Boolean returned by onCancelled is ignored here.
    onCancelled()
}

// 粗略与精确定位权限都已授予时返回 true
fun Context.hasLocationPermission(): Boolean =
    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
