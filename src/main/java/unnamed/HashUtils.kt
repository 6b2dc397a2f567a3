/*
 * Turns bytes into hex text: MD5 digests of strings as lowercase two-digit hex, and buffer
 * contents as space-separated uppercase pairs.
 */
package unnamed

import java.nio.ByteBuffer
import java.security.MessageDigest

fun toHex(b: Byte): CharSequence {
    // Masking maps a signed byte into 0..255, so byte -1 becomes "ff" instead of a negative value.
    val i = b.toInt() and 0xFF
    val s = Integer.toHexString(i)
    return if (s.length == 1) "0$s" else s
}

fun toHexUpper(b: Byte): String {
    return String.format("%02X", b)
}

fun md5(input: String): String {
    Log2.log("StringUtils", "toMD5: 加密前：$input")
    val md5 = MessageDigest.getInstance("MD5")
    return md5.digest(input.toByteArray()).joinToString("", transform = ::toHex).apply {
        Log2.log("StringUtils", "toMD5: 加密后：$this")
    }
}

fun dumpBuffer(buffer: ByteBuffer, clear: Boolean = true): String {
    val bf = buffer.duplicate()
    // The duplicate leaves the caller's position and limit untouched; clear then widens the dump
    // to the whole capacity.
    if (clear) bf.clear()
    val data = ByteArray(bf.remaining())
    bf.get(data)
    return data.joinToString(" ", transform = ::toHexUpper)
}
