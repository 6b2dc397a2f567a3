package unnamed

import com.welvefen.safesky.core.model.DeviceCount
import com.welvefen.safesky.core.model.apimodel.device.DeviceList
import com.welvefen.safesky.core.network.ApiResult
import com.welvefen.safesky.core.network.MsgResult
import com.welvefen.safesky.core.network.SsfNetwork
import com.welvefen.safesky.core.network.requestbody.DeleteDroneBody

/**
 * The user's devices: the count of each kind and one list per kind (3 = drone ID tag, 2 = ground
 * station, 1 = UAV, the device types the add screens send), and deletion by serial number.
 */
class DeviceRepository(private val ssfNetwork: SsfNetwork) {
    suspend fun getDeviceCount(token: String): ApiResult<DeviceCount> = ssfNetwork.getDeviceCount(token)

    suspend fun fetchDroneIdTags(token: String): ApiResult<DeviceList> = ssfNetwork.getDevice(token, 3)

    suspend fun fetchGroundStations(token: String): ApiResult<DeviceList> = ssfNetwork.getDevice(token, 2)

    suspend fun fetchUavs(token: String): ApiResult<DeviceList> = ssfNetwork.getDevice(token, 1)

    suspend fun deleteDrone(token: String, deleteDroneBody: DeleteDroneBody): MsgResult<String> =
        ssfNetwork.deleteDrone(token, deleteDroneBody)
}
