package unnamed

import com.welvefen.safesky.core.network.SsfNetwork
import com.welvefen.safesky.core.network.requestbody.UpdatePassWordBody

/** Identity check by SMS code and password update of the logged-in user. */
class PasswordRepository(private val network: SsfNetwork) {
    suspend fun sendSmsCode(token: String) = network.verifyIdentitySmsCode(token)

    /** On success the result holds the pass code that updatePassword and account removal take. */
    suspend fun verifyPasswordCode(token: String, code: String) = network.verifyIdentity(token, code)

    suspend fun updatePassword(token: String, body: UpdatePassWordBody) = network.updatePassWord(token, body)
}
