package unnamed

import com.welvefen.safesky.core.model.apimodel.device.BindDroneResponse
import com.welvefen.safesky.core.network.MsgResult
import com.welvefen.safesky.core.network.SsfNetwork
import com.welvefen.safesky.core.network.requestbody.OidBindBody
import com.welvefen.safesky.core.network.requestbody.OidCompleteBindBody
import com.welvefen.safesky.core.network.requestbody.OidUnBindBody

/**
 * Binding of a Remote-ID module (tag) to a drone on the server: bind, complete the bind, unbind.
 */
class GattSettingRepository(private val ssfNetwork: SsfNetwork) {
    suspend fun bindDrone(token: String, body: OidBindBody): MsgResult<BindDroneResponse> = ssfNetwork.bindDrone(token, body)

    suspend fun completeBind(token: String, body: OidCompleteBindBody): MsgResult<String> =
        ssfNetwork.bindCompleteDrone(token, body)

    suspend fun unbindDrone(token: String, body: OidUnBindBody): MsgResult<String> = ssfNetwork.unBindDrone(token, body)
}
