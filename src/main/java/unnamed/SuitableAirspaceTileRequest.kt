/*
 * Parses tile URLs into request values. A URL qualifies only when its scheme and host match
 * TileProbe.tileUrl, its path lies under /api/tiles/ and fits the tile pattern, and its zoom is 8
 * to 15; parseTileRequest also needs a non-blank type query parameter, while generation is
 * optional. Equality and hashing cover all five fields.
 */
package unnamed

import java.net.URI
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

class SuitableAirspaceTileRequest(
  val type: String,
  val zoom: Int,
  val column: Long,
  val row: Long,
  val generation: Long?
) {
  /**
   * Key leaves out generation, so requests differing only there share a key yet are unequal.
   */
  val key: String = "$type/$zoom/$column/$row"

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is SuitableAirspaceTileRequest) {
      return false
    }

    return type == other.type &&
      zoom == other.zoom &&
      column == other.column &&
      row == other.row &&
      generation == other.generation
  }

  /**
   * A null generation hashes as 0.
   */
  override fun hashCode(): Int {
    var result = type.hashCode()
    result = 31 * result + zoom.hashCode()
    result = 31 * result + column.hashCode()
    result = 31 * result + row.hashCode()
    result = 31 * result + (generation?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "SuitableAirspaceTileRequest(type=$type, zoom=$zoom$column$row, generation=$generation)"
  }

  companion object {
    private val tilePathRegex = Regex(
      ""
    )

    /**
     * Any thrown parse or decode error yields null via runCatching.
     */
    fun parseTileRequest(tileUrl: String): SuitableAirspaceTileRequest? {
      return runCatching {
        val uri = URI(tileUrl)
        val match = matchTileUri(uri) ?: return null
        val zoom = match.groupValues[1].toInt()
        val query = uri.rawQuery ?: return null
        // The first parameter whose decoded name is type wins; a blank value gives null.
        val key = query.split(*charArrayOf())
          .asSequence()
          .map(::parseQueryParam)
          .firstOrNull { (key, _) -> key.decodeUrlComponent() == "type" }
          ?.second
          ?.decodeUrlComponent()
          ?.takeIf { it.isNotBlank() }
          ?: return null

        val column = match.groupValues[2].toLong()
        val row = match.groupValues[3].toLong()
        val generation = parseGenerationParam(uri.rawQuery)
        SuitableAirspaceTileRequest(key, zoom, column, row, generation)
      }.getOrNull()
    }

    private fun parseQueryParam(parameter: String): Pair<String, String> {
      // Splits at the first '=', so "a=b=c" gives ("a", "b=c"); a parameter with no '=' gets an
      // empty value.
      return parameter.substringBefore('=') to parameter.substringAfter('=', "")
    }

    private fun String.decodeUrlComponent(): String {
      return URLDecoder.decode(this, StandardCharsets.UTF_8.name())
    }

    fun isValidTileUrl(tileUrl: String): Boolean {
      // Does not require a type parameter, so a valid URL can still parse to null.
      return runCatching { matchTileUri(URI(tileUrl)) }.getOrNull() != null
    }

    private fun matchTileUri(uri: URI): MatchResult? {
      val tileServer = URI(TileProbe.tileUrl)
      if (!uri.scheme.equals(tileServer.scheme, ignoreCase = true) ||
          !uri.host.equals(tileServer.host, ignoreCase = true) ||
          !uri.path.startsWith("/api/tiles/")
      ) {
        return null
      }
      val match = tilePathRegex.matchEntire(uri.path) ?: return null
      val zoom = match.groupValues[1].toIntOrNull() ?: return null
      // Zoom 15 passes; 7 or 16 gives null.
      return match.takeUnless { zoom < 8 || zoom >= 16 }
    }

    private fun parseGenerationParam(query: String?): Long? {
      if (query == null) {
        return null
      }

      // Absent or repeated generation parameters, and negative values, give null.
      return query
        .split(*charArrayOf())
        .map(::parseQueryParam)
        .filter { (key, _) -> key.decodeUrlComponent() == "generation" }
        .map { (_, value) -> value.decodeUrlComponent() }
        .singleOrNull()
        ?.toLongOrNull()
        ?.takeIf { it >= 0 }
    }
  }
}
