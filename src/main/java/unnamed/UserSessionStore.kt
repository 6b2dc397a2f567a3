package unnamed

import android.content.Context
import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataStore
import androidx.datastore.core.Serializer
import androidx.datastore.dataStore
import com.google.protobuf.InvalidProtocolBufferException
import com.welvefen.safesky.core.datastore.UserSessionProto
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import java.io.InputStream
import java.io.OutputStream

/** Serializer of the user session proto DataStore. */
object UserSessionSerializer : Serializer<UserSessionProto> {
    override val defaultValue: UserSessionProto = UserSessionProto.getDefaultInstance()

    override suspend fun readFrom(input: InputStream): UserSessionProto =
        try {
            UserSessionProto.parseFrom(input)
        } catch (e: InvalidProtocolBufferException) {
            throw CorruptionException("Cannot read proto.", e)
        }

    override suspend fun writeTo(t: UserSessionProto, output: OutputStream) = t.writeTo(output)
}

/** The stored user session: token (protected by TokenCrypto) and user type. */
val Context.userSessionDataStore: DataStore<UserSessionProto> by dataStore(
    fileName = "user_session.pb",
    serializer = UserSessionSerializer
)

/**
 * The stored user session that SsfNetwork reads for the WebSocket token: the session DataStore,
 * with the token as the app uses it (decrypted).
 */
object UserSessionStore {
    class Session(val token: String)
    class Store(val data: Flow<Session>)

    fun get(context: Context): Store {
        TokenCrypto.init(context)
        return Store(context.userSessionDataStore.data.map { Session(TokenCrypto.decrypt(it.token)) })
    }
}
