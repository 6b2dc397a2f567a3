package unnamed

import android.content.Context
import android.util.Base64
import java.io.File
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Protects the token stored in the user session DataStore: AES-GCM with a random key kept in the
 * app's private files. The stored text is Base64 of the IV followed by the ciphertext; an empty
 * token stays empty.
 */
object TokenCrypto {
    private const val KEY_FILE = "token_key"
    private const val IV_SIZE = 12

    @Volatile
    private var key: SecretKeySpec? = null

    fun init(context: Context) {
        if (key != null) return
        synchronized(this) {
            if (key != null) return
            val file = File(context.applicationContext.filesDir, KEY_FILE)
            if (!file.exists()) {
                file.writeBytes(ByteArray(16).also { SecureRandom().nextBytes(it) })
            }
            key = SecretKeySpec(file.readBytes(), "AES")
        }
    }

    fun encrypt(token: String): String {
        if (token.isEmpty()) return ""
        val iv = ByteArray(IV_SIZE).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, requireKey(), GCMParameterSpec(128, iv))
        return Base64.encodeToString(iv + cipher.doFinal(token.toByteArray()), Base64.NO_WRAP)
    }

    fun decrypt(stored: String): String {
        if (stored.isEmpty()) return ""
        val bytes = Base64.decode(stored, Base64.NO_WRAP)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, requireKey(), GCMParameterSpec(128, bytes, 0, IV_SIZE))
        return String(cipher.doFinal(bytes, IV_SIZE, bytes.size - IV_SIZE))
    }

    private fun requireKey(): SecretKeySpec =
        key ?: throw IllegalStateException("TokenCrypto.init has not been called")
}
