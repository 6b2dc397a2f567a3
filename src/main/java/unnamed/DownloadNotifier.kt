/*
 * Builds, posts and cancels one ongoing update-package download notification.
 * buildProgressNotification creates the channel first if it is missing, then derives the title,
 * short text, expanded text and progress bar from an optional percent and optional byte counts.
 * percentOf turns byte counts into that percent, and formatSize renders the counts.
 * showNotification and cancelNotification use the same notification id, so a cancel removes what
 * was shown.
 */
package unnamed

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import java.util.Locale
import kotlin.math.roundToInt

object DownloadNotifier {

    private const val CHANNEL_ID = "apk_download_channel"

    fun buildProgressNotification(
        context: Context,
        version: String,
        percent: Int?,
        bytes: Pair<Long, Long>?,
    ): Notification {
        createChannelIfNeeded(context)

        // Out-of-range percentages are clamped, so 130 shows as 100. Null means progress is
        // unknown.
        val p = percent?.coerceIn(0, 100)

        val title = if (p != null) {
            "正在下载更新包（${p}%）"
        } else {
            "正在下载更新包"   // 无 percent：不显示 …
        }

        val progressText = if (p != null) "${p}%" else "…"

        val contentText = if (bytes == null) {
            "版本 $version"
        } else {
            val (downloaded, total) = bytes
            // A total of zero or less counts as unknown, so only the downloaded amount is shown.
            if (total > 0L) {
                // 有 total：正常显示（哪怕 0%）
                "${formatSize(downloaded)} / ${formatSize(total)}"
            } else {
                // 无 total：至少显示已下载（0 也显示）
                "已下载 ${formatSize(downloaded)}"
            }
        }

        val bigText = buildString {
            append("版本：").append(version).append("\n")
            append("进度：").append(progressText).append("\n")

            if (bytes != null) {
                val (downloaded, total) = bytes
                if (total > 0L) {
                    append("大小：").append(formatSize(downloaded))
                        .append(" / ").append(formatSize(total))
                } else {
                    append("大小：已下载 ").append(formatSize(downloaded))
                        .append("（总大小未知）")
                }
            } else {
                append("大小：未知")
            }
        }

        val b = NotificationCompat.Builder(context, CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(contentText)
            .setContentInfo(progressText)
            .setSubText("版本 $version")
            .setStyle(NotificationCompat.BigTextStyle().bigText(bigText))
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setPriority(-1)
            .setCategory("progress")
            .setVisibility(1)

        // A null percent gives an indeterminate bar; otherwise the bar runs out of 100.
        if (p == null) {
            b.setProgress(0, 0, true) // indeterminate
        } else {
            b.setProgress(100, p, false)
        }

        return b.build()
    }

    fun showNotification(context: Context, notification: Notification) {
        // Because the id is fixed, each call replaces the previous notification instead of adding
        // another.
        NotificationManagerCompat.from(context)
            .notify(20001, notification)
    }

    fun percentOf(downloaded: Long, total: Long?): Int? {
        // Returns null when the total is missing or not positive, which avoids dividing by zero.
        // For example, 512 of 2048 bytes gives 25.
        if (total == null || total <= 0L) return null
        val v = (downloaded.toDouble() / total.toDouble() * 100.0)
        // A downloaded count beyond the total is capped at 100.
        return v.coerceIn(0.0, 100.0).roundToInt()
    }

    fun cancelNotification(context: Context) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .cancel(20001)
    }

    fun createChannelIfNeeded(context: Context) {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Returning early when the channel exists means calling this before each build creates the
        // channel only once.
        if (nm.getNotificationChannel(CHANNEL_ID) != null) return

        val channel = NotificationChannel(
            CHANNEL_ID,
            "更新包下载",
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = "用于应用更新包下载过程的常驻通知"
        }

        nm.createNotificationChannel(channel)
    }

    /**
     * Uses 1024-based units with two decimals in the US locale, so the separator is a dot. For
     * example, 1536 gives 1.50KB and 1048575 gives 1024.00KB. Anything below 1024 is shown as
     * whole bytes.
     */
    fun formatSize(bytes: Long): String {
        val b = bytes.toDouble()
        return when {
            b >= 1024 * 1024 * 1024 -> String.format(Locale.US, "%.2fGB", b / (1024 * 1024 * 1024))
            b >= 1024 * 1024 -> String.format(Locale.US, "%.2fMB", b / (1024 * 1024))
            b >= 1024 -> String.format(Locale.US, "%.2fKB", b / 1024)
            else -> "${bytes}B"
        }
    }
}
