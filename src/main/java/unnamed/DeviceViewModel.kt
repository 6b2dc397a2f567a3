/*
 * Loads device data for the current session from DeviceRepository on the IO dispatcher, passing
 * the token from AppSessionRepository with each request, and publishes the results to observers.
 * Each fetch maps ApiResult to DeviceUiState: UAVs and ground stations go to LiveData through
 * postValue, drone ID tags go to a StateFlow, and the device count goes to LiveData only on
 * success. Deleting a drone reports success or failure as a one-shot Boolean on a SharedFlow.
 * setBindStatus turns a numeric bind code into a Boolean on the calling main thread.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welvefen.safesky.core.model.DeviceCount
import com.welvefen.safesky.core.model.apimodel.device.DeviceList
import com.welvefen.safesky.core.network.ApiResult
import com.welvefen.safesky.core.network.MsgResult
import com.welvefen.safesky.core.network.requestbody.DeleteDroneBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeviceViewModel(
    private val myDeviceRepository: DeviceRepository,
    private val appRepo: AppSessionRepository
): BaseViewModel() {
    var selectedId = ""

    /**
     * Error carries no detail, so observers cannot tell one failure cause from another.
     */
    sealed interface DeviceUiState {
        data class Success(val deviceList: DeviceList): DeviceUiState
        data object Error: DeviceUiState
    }

    /**
     * With no replay and no buffer, emit suspends until every current collector has taken the
     * value, and a value emitted while nothing collects is lost.
     */
    private val eventChannel = MutableSharedFlow<Boolean>()
    val eventFlow: SharedFlow<Boolean> = eventChannel

    /**
     * This carries fetchUavs results and is separate from groundStationsLive and droneIdTags.
     */
    private val _uavs = MutableLiveData<DeviceUiState>()
    val uavsLive: LiveData<DeviceUiState> = _uavs

    private val _groundStations = MutableLiveData<DeviceUiState>()
    val groundStationsLive: LiveData<DeviceUiState> = _groundStations

    /**
     * The value is null until the first fetchDroneIdTags call completes.
     */
    private val _droneIdTags = MutableStateFlow<DeviceUiState?>(null)
    val droneIdTags: StateFlow<DeviceUiState?> = _droneIdTags

    /**
     * Holds the last successful count; a failed load leaves it unchanged.
     */
    private val _myDevices = MutableLiveData<DeviceCount>()
    val myDevicesLive: LiveData<DeviceCount> = _myDevices

    private val _bindStatus = MutableLiveData<Boolean>()
    val bindStatusLive: LiveData<Boolean> = _bindStatus

    fun loadDeviceCount() {
        // postValue is needed because this coroutine runs off the main thread, where setting value
        // directly would throw.
        viewModelScope.launch(Dispatchers.IO) {
            val response = myDeviceRepository.getDeviceCount(token = appRepo.getToken())
            // The error branch posts nothing, so observers keep the previous count, or none before
            // the first success.
            when(response) {
                is ApiResult.Success -> {
                    _myDevices.postValue(response.data)
                }

                is ApiResult.Error -> {

                }
            }
        }
    }

    fun fetchDroneIdTags() {
        viewModelScope.launch(Dispatchers.IO) {
            // A log line tagged with the calling frame is written before the request is sent.
            val message = "token:<redacted>"
            val priority = LogConfig.priority()
            // tag is taken from the first stack frame outside the logger
            val caller = Thread.currentThread().stackTrace.firstOrNull { !isLoggerFrame(it) }
            writeLog(priority, caller?.let { callerTag(it) } ?: "", message, null)
            val deviceList = myDeviceRepository.fetchDroneIdTags(appRepo.getToken())
            when(deviceList) {
                is ApiResult.Success -> {
                    // StateFlow ignores a value equal to the current one, so a second Error in a
                    // row does not notify collectors again.
                    _droneIdTags.emit(DeviceUiState.Success(deviceList.data))
                }
                is ApiResult.Error -> {
                    _droneIdTags.emit(DeviceUiState.Error)
                }
            }
        }
    }

    fun fetchGroundStations() {
        viewModelScope.launch(Dispatchers.IO) {
            val message = "<redacted>"
            val priority = LogConfig.priority()
            // tag is taken from the first stack frame outside the logger
            val caller = Thread.currentThread().stackTrace.firstOrNull { !isLoggerFrame(it) }
            writeLog(priority, caller?.let { callerTag(it) } ?: "", message, null)
            val deviceList = myDeviceRepository.fetchGroundStations(appRepo.getToken())
            when(deviceList) {
                is ApiResult.Success -> {
                    // When several posts arrive before the main thread runs, LiveData delivers
                    // only the latest.
                    _groundStations.postValue(DeviceUiState.Success(deviceList.data))
                }
                is ApiResult.Error -> {
                    _groundStations.postValue(DeviceUiState.Error)
                }
            }
        }
    }

    fun fetchUavs() {
        viewModelScope.launch(Dispatchers.IO) {
            val myDevices = myDeviceRepository.fetchUavs(appRepo.getToken())
            when(myDevices) {
                is ApiResult.Success -> {
                    _uavs.postValue(DeviceUiState.Success(myDevices.data))
                }
                is ApiResult.Error -> {
                    _uavs.postValue(DeviceUiState.Error)
                }
            }
        }
    }

    fun deleteDrone(droneId: String) {
        // The coroutine starts on the main dispatcher of viewModelScope; only the repository call
        // is moved to IO.
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                myDeviceRepository.deleteDrone(appRepo.getToken(), DeleteDroneBody(droneId))
            }
            when(result) {
                is MsgResult.Success -> {
                    // true means the delete succeeded and false means the server returned an error
                    // message.
                    eventChannel.emit(true)
                }
                is MsgResult.ErrorMsg -> {
                    eventChannel.emit(false)
                }
            }
        }

    }

    /**
     * Codes 0 and 1 both give false and 2 gives true; any other code leaves the current value
     * unchanged. It must run on the main thread because it sets value directly.
     */
    fun setBindStatus(isBind: Int) {
        when(isBind) {
            0 -> {
                _bindStatus.value = false
            }

            1 -> {
                _bindStatus.value = false
            }

            2 -> {
                _bindStatus.value = true
            }
        }
    }

}
