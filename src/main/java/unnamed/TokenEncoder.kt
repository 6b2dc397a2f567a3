package unnamed

import android.util.Base64

/**
 * Encodes the session token for the SafeSky WebSocket URL query: plain Base64 of its UTF-8 bytes,
 * on one line.
 */
object TokenEncoder {
    fun encode(token: String): String =
        Base64.encodeToString(token.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
}
