package unnamed

import android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW
import android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
import android.graphics.Bitmap
import java.lang.ref.WeakReference

/**
 * An in-memory cache holding weak references to [Bitmap]s.
 *
 * Reads and writes are synchronized, and entries whose bitmaps have been collected are dropped periodically.
 */
internal class BitmapCache : WeakBitmapCache {

    /**
     * The cache entries. The values for each key are ordered from highest to lowest priority.
     */
    private val entries = mutableMapOf<MemoryCache.Key, MutableList<CacheEntry>>()

    /** The number of operations since the last trim call. */
    private var operationCount = 0

    /**
     * Every call that finds the key counts toward the periodic trim.
     */
    @Synchronized
    override fun get(key: MemoryCache.Key): MemoryCache.Value? {
        // A missing key returns null before the operation counter is touched.
        val values = entries[key] ?: return null

        // Find the first bitmap that hasn't been garbage collected.
        val value = values.firstNotNullOfOrNull { entry ->
            entry.bitmapRef.get()?.let { bitmap ->
                MemoryCache.Value(bitmap, entry.extras)
            }
        }

        // Trim the memory cache if it's been a while since we've done this.
        trimIfNeeded()

        return value
    }

    /**
     * UI_HIDDEN is excluded, so backgrounding the UI alone does not trim; other levels at or above
     * RUNNING_LOW do.
     */
    @Synchronized
    override fun onTrimMemory(level: Int) {
        // Trim the cache if the system notified us that we need to free up memory.
        if (level >= TRIM_MEMORY_RUNNING_LOW && level != TRIM_MEMORY_UI_HIDDEN) {
            trim()
        }
    }

    @Synchronized
    override fun put(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<String, Any>, priority: Int) {
        // Get the existing values or insert a new list if they don't exist.
        val values = entries.getOrPut(key) { mutableListOf() }

        // Add the value as the first item of the entries that has a priority >= our priority.
        val identityHashCode = System.identityHashCode(bitmap)
        val cacheEntry = CacheEntry(identityHashCode, WeakReference(bitmap), extras, priority)
        // This is the first entry whose priority is at most ours, so a new entry goes before
        // equal-priority ones. Example: priorities [5,3,3,1], putting 3 gives index 1.
        val insertIndex = values.indexOfFirst { priority >= it.priority }

        when {
            insertIndex == -1 -> {
                // All entries have a priority > our priority - insert at the end.
                values.add(cacheEntry)
            }
            // The cheap identity-hash check runs first; the referent must still be the same
            // instance for a replace.
            values[insertIndex].identityHash == identityHashCode
                && values[insertIndex].bitmapRef.get() === bitmap -> {
                // Overwrite the current entry.
                values[insertIndex] = cacheEntry
            }
            else -> {
                // Inserting into the middle.
                values.add(insertIndex, cacheEntry)
            }
        }

        // Trim the memory cache.
        trimIfNeeded()
    }

    /** Trim the cache to free up memory. */
    private fun trim() {
        operationCount = 0

        val entryIterator = entries.values.iterator()
        while (entryIterator.hasNext()) {
            val list = entryIterator.next()

            // This also removes lists that are already empty.
            if (list.size <= 1) {
                // If there's only one value, only remove it if it's been collected.
                val firstBitmapRef = list.firstOrNull()?.bitmapRef
                if (firstBitmapRef?.get() == null) {
                    entryIterator.remove()
                }
            } else {
                // If we have multiple values, only remove collected values.
                var removedCount = 0
                // removedCount shifts the index as the list shrinks. Example: with three entries
                // and entry 0 collected, i=1 then reads list[0].
                repeat(list.size) { i ->
                    if (list[i - removedCount].bitmapRef.get() == null) {
                        list.removeAt(i - removedCount++)
                    }
                }
                if (list.isEmpty()) {
                    entryIterator.remove()
                }
            }
        }
    }

    /**
     * Runs [trim] once enough operations have accumulated since the last trim.
     */
    private fun trimIfNeeded() {
        // The count is compared before it increments, so a trim runs on the eleventh call after a
        // reset.
        if (operationCount++ >= 10) {
            trim()
        }
    }

    private class CacheEntry(
        /**
         * The identity hash code of the bitmap, compared before the weak reference is checked.
         */
        val identityHash: Int,
        val bitmapRef: WeakReference<Bitmap>,
        val extras: Map<String, Any>,
        val priority: Int
    )
}
