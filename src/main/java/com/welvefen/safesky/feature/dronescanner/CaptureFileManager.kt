/*
 * Creates JPEG files in a scan folder for captures and share images, and remembers the most recent
 * source path. createCaptureOutput and saveShareBitmap both pick their folder through
 * getScanDirectory and name files by millisecond timestamp. The capture path returns an empty file
 * together with a content URI from FileProvider, while the share path writes a bitmap directly.
 * setLastSourcePath and getLastSourceFile pass one path between callers through a volatile field.
 * Failures come back as null rather than as exceptions.
 */
package com.welvefen.safesky.feature.dronescanner

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream

internal object CaptureFileManager {
    /**
     * Volatile makes a path written on one thread visible to readers on another; there is no
     * locking, so the last writer wins.
     */
    @Volatile
    private var lastSourcePath: String? = null

    @Volatile
    private var lastSharePath: String? = null

    /**
     * Returns null when no folder can be made, or when file creation or the URI lookup throws; the
     * empty file already exists when the URI is returned.
     */
    fun createCaptureOutput(context: Context): CaptureOutput? {
        val directory = getScanDirectory(context) ?: return null
        val file = File(directory, "capture_${System.currentTimeMillis()}.jpg")
        return runCatching {
            // A second call in the same millisecond gets the same name, and the existing file is
            // then reused as is.
            if (!file.exists()) {
                file.createNewFile()
            }
            val uri = FileProvider.getUriForFile(
                context,
                context.packageName + ".fileprovider",
                file
            )
            CaptureOutput(file = file, uri = uri)
        }.getOrNull()
    }

    /**
     * Returns null both when no path was recorded and when the recorded file no longer exists.
     */
    fun getLastSourceFile(): File? {
        val path = lastSourcePath ?: return null
        val file = File(path)
        return file.takeIf(File::exists)
    }

    /**
     * externalCacheDir can be null when shared storage is unavailable, so a subfolder of internal
     * filesDir is the fallback; null comes back only if that folder cannot be created either.
     */
    fun getScanDirectory(context: Context): File? {
        val primary = context.externalCacheDir
        if (primary != null) {
            val file = File(primary, "one_click_scan_sky")
            if (file.exists() || file.mkdirs()) {
                return file
            }
        }

        val fallback = File(context.filesDir, "ssf_apk_cache/one_click_scan_sky")
        if (!fallback.exists() && !fallback.mkdirs()) {
            return null
        }
        return fallback
    }

    fun setLastSourcePath(file: File) {
        lastSourcePath = file.absolutePath
    }

    fun saveShareBitmap(context: Context, bitmap: Bitmap): File? {
        val directory = getScanDirectory(context) ?: return null
        val output = File(directory, "final_share_${System.currentTimeMillis()}.jpg")
        return runCatching {
            // A false result from compress is turned into an exception, so runCatching yields null
            // instead of a file that was never written.
            FileOutputStream(output).use { stream ->
                val compressed = bitmap.compress(
                    android.graphics.Bitmap.CompressFormat.JPEG,
                    95,
                    stream
                )
                if (!compressed) {
                    throw IllegalStateException("Failed to compress final share bitmap.")
                }
            }
            // Recorded only after the stream has been closed by use, so it never names a file that
            // failed to compress.
            lastSharePath = output.absolutePath
            output
        }.getOrNull()
    }

    data class CaptureOutput(
        val file: File,
        val uri: Uri
    )
}
