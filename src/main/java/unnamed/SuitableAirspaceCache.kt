/*
 * Keeps downloaded airspace tiles in a size-capped disk cache, storing each response as a metadata
 * file (status, tile version, headers) beside a data file holding the body. readTile and writeTile
 * both switch to the loader dispatcher and open a snapshot or editor for the key. They translate
 * the metadata through readMetadata and writeMetadata in the companion. If the disk cache cannot
 * be built, diskCache stays null, so every read returns null and every write returns Unavailable.
 * Failures are logged and turned into null or a result value, while cancellation is always
 * rethrown.
 */
package unnamed

import android.content.Context
import coil.disk.DiskCache
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import com.mapbox.maps.MapboxLogger
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.CancellationException

class SuitableAirspaceCache(context: Context, private val loader: CoroutineDispatcher) {
    /**
     * Built once at construction; any exception from the builder is caught and leaves the cache
     * null instead of failing the constructor.
     */
    private val diskCache: DiskCache? = runCatching {
        DiskCache.Builder()
            .directory(context.cacheDir.resolve("suitable_airspace_tiles"))
            .maxSizeBytes(MAX_BYTES)
            .cleanupDispatcher(loader)
            .build()
    }.getOrElse {
        Log2.warn(TAG, "无法初始化适飞空域磁盘缓存，已降级为网络请求", it)
        null
    }

    val isAvailable: Boolean get() = diskCache != null

    /** Deletes every cached airspace tile. */
    suspend fun clearCache(): Result<Unit> = withContext(loader) {
        // Succeeds even when there is no disk cache, since the let block is then skipped and only
        // the log line runs.
        try {
            diskCache?.let { cache ->
                cache.clear()
                logUsage(cache, "clear")
            }
            MapboxLogger.logD(TAG, "CACHE_CLEARED")
            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log2.warn(TAG, "清理适飞空域缓存失败", e)
            Result.failure(e)
        }
    }

    private fun logUsage(cache: DiskCache, event: String) {
        val used = cache.size
        val max = cache.maxSize
        // Guards division by zero. With 16 MiB used of the 64 MiB cap, percent is 16777216 * 100.0
        // / 67108864 = 25.0, logged as usedMiB=16.00 maxMiB=64.00 percent=25.0; Locale.US keeps
        // the decimal separator a period on every device.
        val percent = if (max == 0L) 0.0 else used * 100.0 / max
        MapboxLogger.logD(
            TAG,
            "CACHE_USAGE event=$event usedBytes=$used maxBytes=$max " +
                "usedMiB=${String.format(Locale.US, "%.2f", used / 1_048_576.0)} " +
                "maxMiB=${String.format(Locale.US, "%.2f", max / 1_048_576.0)} " +
                "percent=${String.format(Locale.US, "%.1f", percent)}"
        )
    }

    suspend fun readTile(key: String, version: String): CacheEntry? = withContext(loader) {
        // Declared outside the try so the finally block can close it on every path, including
        // early returns and exceptions.
        var snapshot: DiskCache.Snapshot? = null
        try {
            val cache = diskCache
            if (cache == null) {
                MapboxLogger.logD(TAG, "CACHE_MISS key=$key reason=storage_unavailable")
                return@withContext null
            }
            snapshot = cache.openSnapshot(key)
            val current = snapshot ?: run {
                MapboxLogger.logD(TAG, "CACHE_MISS key=$key reason=no_entry")
                return@withContext null
            }
            // Both files are read fully before the snapshot is closed; the body bytes pass through
            // untouched while the metadata is parsed and validated.
            val stored = DataInputStream(
                current.metadata.toFile().inputStream().buffered()
            ).use { input ->
                readMetadata(input, current.data.toFile().readBytes())
            }
            // An entry stored for a different tile version counts as a miss; it stays on disk
            // until the next write for this key replaces it.
            val cached = stored.takeIf { it.version == version }
            if (cached != null) {
                MapboxLogger.logD(TAG, "CACHE_HIT key=$key status=${cached.status} bytes=${cached.body.size}")
            } else {
                MapboxLogger.logD(TAG, "CACHE_MISS key=$key reason=version_mismatch")
            }
            cached
        } catch (e: CancellationException) {
            throw e
        } catch (e: IOException) {
            // A damaged entry is dropped so it is not read again
            runCatching { diskCache?.remove(key) }
            Log2.warn(TAG, "读取适飞空域缓存失败，已忽略该条目", e)
            null
        } catch (e: RuntimeException) {
            Log2.warn(TAG, "读取适飞空域缓存失败，已降级为网络请求", e)
            null
        } finally {
            runCatching { snapshot?.close() }
        }
    }

    suspend fun writeTile(key: String, entry: CacheEntry): WriteResult = withContext(loader) {
        // Declared outside the try so both catch blocks can abort a partly written edit.
        var editor: DiskCache.Editor? = null
        try {
            val cache = diskCache
            if (cache == null) {
                MapboxLogger.logD(TAG, "CACHE_WRITE_SKIP key=$key reason=storage_unavailable")
                return@withContext WriteResult.Unavailable
            }
            editor = cache.openEditor(key)
            if (editor == null) {
                MapboxLogger.logD(TAG, "CACHE_WRITE_SKIP key=$key reason=editor_unavailable")
                return@withContext WriteResult.Unavailable
            }
            // Metadata is written first and the body second; only commit publishes them together,
            // so after an abort any earlier entry for the key is left as it was.
            DataOutputStream(editor.metadata.toFile().outputStream().buffered()).use { output ->
                writeMetadata(output, entry)
            }
            editor.data.toFile().outputStream().buffered().use { it.write(entry.body) }
            editor.commit()
            MapboxLogger.logD(
                TAG,
                "CACHE_WRITE key=$key status=${entry.status} bytes=${entry.body.size} headers=${entry.headers.size}"
            )
            logUsage(cache, "write")
            WriteResult.WriteSuccess
        } catch (e: CancellationException) {
            // Aborting before the rethrow discards the half-written files so the key can be edited
            // again later.
            runCatching { editor?.abort() }
            throw e
        } catch (e: Exception) {
            runCatching { editor?.abort() }
            Log2.warn(TAG, "写入适飞空域缓存失败，已降级为网络请求", e)
            WriteResult.Failed(e)
        }
    }

    companion object {
        private const val TAG = "SuitableAirspaceCache"
        /**
         * 64 MiB, that is 67,108,864 bytes, the size cap given to the disk cache builder and the
         * max used in usage logs.
         */
        private const val MAX_BYTES = 64L * 1024 * 1024
        /**
         * Written first in every metadata file; readMetadata rejects any other value, so entries
         * stored under a different layout number read back as misses.
         */
        private const val METADATA_VERSION = 1
        /**
         * Only these statuses are accepted when an entry is read back.
         */
        private val cacheableStatusCodes = setOf(200, 204)

        // Layout: format version, status, tile version, header count, then header name/value pairs
        fun readMetadata(input: DataInputStream, body: ByteArray): CacheEntry {
            if (input.readInt() != METADATA_VERSION) {
                error("Unsupported metadata version")
            }
            val status = input.readInt()
            if (status !in cacheableStatusCodes) {
                error("Invalid cached status")
            }
            val version = input.readUTF().takeIf { it.isNotBlank() }
                ?: error("Missing tile version")
            val headerCount = input.readInt()
            // Bounds the count before the map is allocated; a count of 3 then reads six strings as
            // three name/value pairs in stored order.
            if (headerCount !in 0..128) {
                error("Invalid header count")
            }
            val headers = LinkedHashMap<String, String>(headerCount)
            repeat(headerCount) { headers.put(input.readUTF(), input.readUTF()) }
            // The stream must end exactly after the last header; any extra byte means the file
            // does not match this layout.
            if (input.read() != -1) {
                error("Trailing metadata")
            }
            return CacheEntry(status = status, headers = headers, version = version, body = body)
        }

        /**
         * Mirrors readMetadata field for field; writeUTF stores each string with a two-byte length
         * prefix, which readUTF consumes on the way back.
         */
        fun writeMetadata(output: DataOutputStream, entry: CacheEntry) {
            output.writeInt(METADATA_VERSION)
            output.writeInt(entry.status)
            output.writeUTF(entry.version)
            output.writeInt(entry.headers.size)
            entry.headers.forEach { (name, value) ->
                output.writeUTF(name)
                output.writeUTF(value)
            }
        }
    }
}
