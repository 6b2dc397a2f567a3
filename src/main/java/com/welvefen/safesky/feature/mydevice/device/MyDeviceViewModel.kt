/*
 * Holds data for a device screen: the device list, the selected device's info, its status and
 * error text as LiveData, plus one-off events as a SharedFlow. loadDevice runs fetchDevice on
 * Dispatchers.IO in viewModelScope.
 */
package com.welvefen.safesky.feature.mydevice.device

import device.MyDeviceRepository
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import repository.AppRepository

@HiltViewModel
class MyDeviceViewModel @Inject constructor(
    private val myDeviceRepository: MyDeviceRepository,
    private val appRepo: AppRepository
) : ViewModel() {

    /**
     * With no replay and no buffer, an event emitted while nothing collects is lost, and emit
     * suspends until the collectors take it.
     */
    private val mutableEvents = MutableSharedFlow<MyDeviceEvent>()
    val events: SharedFlow<MyDeviceEvent> = mutableEvents

    private val mutableDeviceList = MutableLiveData<List<DeviceInfo>>()
    val deviceList: LiveData<List<DeviceInfo>> = mutableDeviceList

    private val mutableDeviceInfo = MutableLiveData<DeviceInfo>()
    val deviceInfo: LiveData<DeviceInfo> = mutableDeviceInfo

    private val mutableStatus = MutableLiveData<DeviceStatus>()
    val status: LiveData<DeviceStatus> = mutableStatus

    private val mutableError = MutableLiveData<String>()
    val error: LiveData<String> = mutableError

    /**
     * Each call launches a new coroutine and earlier loads are not cancelled, so overlapping calls
     * can finish in any order.
     */
    fun loadDevice(uasId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            fetchDevice(uasId)
        }
    }
}
