/*
 * Holds the name and altitude entered for a ground device and submits them, together with the
 * serial number, coordinates and device name the caller passes, to the repository using the
 * session token. The request body reads the current LiveData values, so setName and setAltitude
 * should run before addDevice; until then those values are null. Each addDevice call publishes its
 * outcome on events, as Success or as Error with the repository's message.
 */
package com.welvefen.safesky.feature.mydevice.ground

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welvefen.safesky.core.network.MsgResult
import com.welvefen.safesky.core.network.requestbody.AddDeviceBody
import kotlinx.coroutines.launch
import unnamed.AppSessionRepository
import unnamed.BaseViewModel
import unnamed.GroundRepository

class GroundViewModel (
    private val groundRepository: GroundRepository,
    private val appRepo: AppSessionRepository
) : BaseViewModel() {
    /**
     * Result of one addDevice call, kept in events until the next call replaces it.
     */
    sealed interface ActionState{
        data class Error(val errorMsg:String):ActionState
        data object Success : ActionState
    }


    private val _altitude = MutableLiveData<Double>()
    val altitude : LiveData<Double> = _altitude

    private val _name =MutableLiveData<String>()
    val name : LiveData<String> =_name

    private val _events =MutableLiveData<ActionState>()
    val events : LiveData<ActionState> =_events

    fun setName(str:String){
        _name.value=str
    }
    fun setAltitude(double: Double){
        _altitude.value=double
    }
    fun addDevice(
        serialno:String,
        deviceName:String,
        longitude:Double,
        latitude:Double
    ){
        viewModelScope.launch {
            // The constant 2 is sent as given; name and altitude are whatever was last set, or
            // null if never set.
            val body=AddDeviceBody(serialno, 2,name.value,longitude,latitude,altitude.value,deviceName)
            when(val result = groundRepository.addDevice(appRepo.getToken(),body)){
                is MsgResult.Success->{
                    _events.value= ActionState.Success
                }
                is MsgResult.ErrorMsg->{
                    _events.value= ActionState.Error(result.errorMsg)
                }
            }
        }
    }

}
