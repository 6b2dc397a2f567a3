package unnamed

import android.app.Application
import com.welvefen.safesky.core.model.AirspaceDataSet
import com.welvefen.safesky.core.model.AirspaceDataSets
import com.welvefen.safesky.core.network.SsfNetwork
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.nio.file.AtomicMoveNotSupportedException
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Holds restricted-airspace GeoJSON files on disk, refreshing each one by comparing
 * the server's published MD5 against a locally computed value.
 *
 * Layout:
 *   - Files live in `<context.filesDir>/airspace-data/<id>.geojson`.
 *   - The on-disk filename is the data set's id.
 *   - Up-to-date checks recompute the MD5 of the file on disk and compare it with the
 *     server's published value.
 *
 * Concurrency:
 *   - [mutex] serializes refreshes.
 *   - Downloads stream directly to `<id>.download`, then are moved into place on success.
 *
 * Threading:
 *   - Construction kicks off an asynchronous index scan on the supplied scope.
 *     [awaitResult] waits for that work to finish before refreshing.
 *
 * Error handling:
 *   - Network or IO failures during a refresh never propagate to callers; the affected
 *     data set is reported as missing.
 */
class AirspaceDataCache(
    context: Application,
    private val network: SsfNetwork,
    scope: CoroutineScope,
) : AsyncSource {
    private val cacheDir = File(context.filesDir, "airspace-data")

    private val indexState = MutableStateFlow<Map<AirspaceDataSet, File>>(emptyMap())
    private val revision = MutableStateFlow(0L)
    private val mutex = Mutex()

    override fun getReader(): StateFlow<Map<AirspaceDataSet, File>> = indexState.asStateFlow()
    override fun getWriter(): StateFlow<Long> = revision.asStateFlow()

    private val initialLoad: Job = scope.launch {
        publishIndex()
    }

    /**
     * SupervisorJob keeps a failed scan from cancelling this scope.
     */
    constructor(context: Application, network: SsfNetwork) :
        this(context, network, CoroutineScope(SupervisorJob() + Dispatchers.Default))

    override suspend fun awaitResult(): SyncResult = withContext(Dispatchers.Default) {
        // The initial scan publishes outside the mutex, so it must finish before refreshes begin.
        initialLoad.join()

        mutex.withLock {
            val missing = mutableSetOf<AirspaceDataSet>()

            for (dataSet in AirspaceDataSets.restricted) {
                val ok = ensureDownloaded(dataSet)

                if (ok) {
                    // The index is republished after each successful set, so readers see files as
                    // they become ready rather than at the end.
                    publishIndex()
                } else {
                    missing += dataSet
                }
            }

            SyncResult(missing)
        }
    }

    private fun publishIndex() {
        indexState.value = buildIndex()
        // StateFlow drops a value equal to its current one, so the revision still signals a
        // republish when the map is unchanged.
        revision.value += 1
    }

    /**
     * Builds an in-RAM index of the restricted data sets whose files in [cacheDir] are valid.
     */
    private fun buildIndex(): Map<AirspaceDataSet, File> = AirspaceDataSets.restricted
        .map { it to fileFor(it) }
        .filter { (_, file) -> isValidGeoJson(file) }
        .toMap()

    private fun fileFor(dataSet: AirspaceDataSet): File = File(cacheDir, "${dataSet.id}.geojson")

    /**
     * Returns `true` if [file] holds a single JSON object whose `type` is `FeatureCollection`.
     */
    private fun isValidGeoJson(file: File): Boolean {
        return runCatching {
            if (!file.isFile) return false
            JsonReader(BufferedReader(InputStreamReader(file.inputStream(), Charsets.UTF_8))).use { reader ->
                var type: String? = null

                reader.beginObject()

                while (reader.hasNext()) {
                    if (reader.nextName() == "type") {
                        if (reader.peek() == JsonToken.STRING) {
                            type = reader.nextString()
                        } else {
                            reader.skipValue()
                            // With repeated keys the last `type` wins, so a later non-string value
                            // cancels an earlier valid one.
                            type = null
                        }
                    } else {
                        reader.skipValue()
                    }
                }

                reader.endObject()
                // Trailing content after the top-level object makes the file invalid.
                type == "FeatureCollection" && reader.peek() == JsonToken.END_DOCUMENT
            }
        }.getOrDefault(false)
    }

    /**
     * Makes sure the local copy of [dataSet] matches the server's MD5, downloading it again
     * if needed. Returns `false` if that could not be done.
     */
    private suspend fun ensureDownloaded(dataSet: AirspaceDataSet): Boolean = runCatching {
        // With no usable server hash the set is reported missing, but any earlier valid file stays
        // on disk and stays in the index.
        val serverMd5 = fetchServerMd5(dataSet) ?: return@runCatching false

        val target = fileFor(dataSet)
        // A matching hash alone is not enough; the file must also parse as a FeatureCollection
        // before the download is skipped.
        if (target.isFile && md5Of(target).equals(serverMd5, ignoreCase = true) && isValidGeoJson(target)) {
            return@runCatching true
        }

        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            return@runCatching false
        }

        val tmp = File(cacheDir, "${dataSet.id}.download")
        // Clears anything left by an interrupted earlier download.
        tmp.delete()

        try {
            network.downloadAirspaceData(dataSet.serverPath).use { response ->
                if (!response.isSuccessful) return@runCatching false

                val body = response.byteStream() ?: return@runCatching false

                body.use { input ->
                    tmp.outputStream().use { output -> input.copyTo(output) }
                }
            }

            // Both checks run on the temporary file, so a bad download never replaces the current
            // file.
            val ok = md5Of(tmp).equals(serverMd5, ignoreCase = true) && isValidGeoJson(tmp)
            if (!ok) {
                return@runCatching false
            }

            // After a successful move the temporary file no longer exists, so the delete in
            // finally only cleans up after a failed or rejected download.
            moveReplacing(tmp, target)
            true
        } finally {
            tmp.delete()
        }
    }.getOrDefault(false)

    private fun moveReplacing(from: File, to: File) {
        try {
            Files.move(from.toPath(), to.toPath(), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING)
        } catch (e: AtomicMoveNotSupportedException) {
            // Falls back to a plain replacing move, which may leave a moment with no target file.
            Files.move(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING)
        } catch (e: IOException) {
            Files.move(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING)
        }
    }

    /**
     * Computes the local file's hexadecimal MD5 digest string.
     */
    private fun md5Of(file: File): String {
        fun Byte.toHex(): CharSequence = "%02x".format(this)

        val digest = file.inputStream().use { input ->
            val digest = MessageDigest.getInstance("MD5")

            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            while (true) {
                val read = input.read(buffer)
                if (read < 0)
                    break

                digest.update(buffer, 0, read)
            }

            digest.digest()
        }

        // Each byte becomes two lowercase hex digits, e.g. 0x0a gives "0a", so 16 bytes give 32
        // characters.
        return digest.joinToString("") { it.toHex() }
    }

    /**
     * Retrieves the server's MD5 for [dataSet], stripping whitespace and validating the
     * format using [md5Pattern]; `null` if it is unavailable or malformed.
     */
    private suspend fun fetchServerMd5(dataSet: AirspaceDataSet): String? =
        network.getAirspaceDataMd5(dataSet.serverPath).use { response ->
            if (!response.isSuccessful) return null

            // Whitespace is trimmed first, so a trailing newline does not fail the pattern.
            val raw = response.string()?.trim()
            raw?.takeIf { md5Pattern.matches(it) }
        }

    private companion object {
        /**
         * This accepts either case, which is why hash comparisons ignore case.
         */
        val md5Pattern = Regex("^[0-9a-fA-F]{32}$")
    }
}
