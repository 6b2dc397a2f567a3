package unnamed

import com.welvefen.safesky.core.network.MsgResult
import com.welvefen.safesky.core.network.SsfNetwork
import com.welvefen.safesky.core.network.requestbody.AddDeviceBody

/**
 * Registers a device entered on the add screen with the server.
 */
class DroneIdRepository(private val ssfNetwork: SsfNetwork) {
    suspend fun addDevice(token: String, body: AddDeviceBody): MsgResult<String> = ssfNetwork.addDevice(token, body)
}
