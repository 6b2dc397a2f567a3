package unnamed

import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Asks the tile server which suitable-airspace tile version is current for a check day. The answer
 * is the HTTP status and the X-Tile-Version header.
 */
class TileProbe(private val client: OkHttpClient = OkHttpClient()) {

    class ProbeResult(val code: Int, val version: String?)

    suspend fun check(date: LocalDate, token: String): ProbeResult = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url("$PROBE_URL?date=$date")
            .header("Authorization", "Bearer $token")
            .build()
        client.newCall(request).execute().use { response ->
            ProbeResult(response.code, response.header("X-Tile-Version"))
        }
    }

    companion object {
        const val TILE_URL = "https://tiles.example"
        /** Tile server; defaults to TILE_URL, or the system property ssf.tileUrl. */
        @JvmStatic var tileUrl: String = System.getProperty("ssf.tileUrl", TILE_URL)
        val PROBE_URL get() = "$tileUrl/api/tiles/version"
    }
}
