/*
 * Connects a Bluetooth LE device's GATT fields and a backend bind service to the UI. Each value
 * the repository emits on gattState is logged and then merged into one GattUiState StateFlow.
 * Field reads and writes go straight to the repository and return nothing here; any later result
 * reaches the UI only through that same stream. Bind, complete-bind and unbind requests run on
 * Dispatchers.Default with the session token, and each reports its outcome on its own one-shot
 * LiveData channel.
 */
package com.welvefen.safesky.feature.mydevice.gatt

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope

import com.welvefen.safesky.core.data.BluetoothLeRepository
import com.welvefen.safesky.core.model.GattState
import com.welvefen.safesky.core.model.apimodel.device.BindDroneResponse
import com.welvefen.safesky.core.model.rid.AstmFieldType
import com.welvefen.safesky.core.network.MsgResult
import com.welvefen.safesky.core.network.requestbody.OidBindBody
import com.welvefen.safesky.core.network.requestbody.OidCompleteBindBody
import com.welvefen.safesky.core.network.requestbody.OidUnBindBody

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.AppSessionRepository
import unnamed.BaseViewModel
import unnamed.ConnectionState
import unnamed.EventLiveData
import unnamed.GattSettingRepository
import unnamed.GattUiState
import unnamed.LogHelper
import unnamed.LogLevels

class GattViewModel(
	private val btRepo: BluetoothLeRepository,
	private val gattSettingRepository: GattSettingRepository,
	private val appRepo: AppSessionRepository,
) : BaseViewModel() {
	/**
	 * Starts as Disconnected with default info. Connecting, Disconnected and the failure states
	 * replace the whole value, which drops any fields read so far. Success keeps the existing info
	 * and changes one field.
	 */
	private val stateFlowSource = MutableStateFlow(GattUiState(state = ConnectionState.Disconnected))
	val stateFlow = stateFlowSource.asStateFlow()
	init {
		//持续接收后台传递的数据
		viewModelScope.launch {
			btRepo.gattState.collect {
				val message = "getSupportedGattServices:$it"
				val priority = LogLevels.instance.priority()
				// the log tag comes from the first stack frame outside the logger
				val caller = Thread.currentThread().stackTrace.firstOrNull { element -> !LogHelper.isLoggerFrame(element) }
				val tag = caller?.let { element -> LogHelper.tagOf(element) }
				// If every stack frame counts as a logger frame, the tag is null and an empty
				// string is passed instead.
				LogHelper.log(priority, tag ?: "", message, null)
				updateState(it)
			}
		}
	}
	var currentSn = ""
	/**
	 * Only bindDevice sends these events. completeBind and unbindDevice report plain strings on
	 * their own channels.
	 */
	sealed interface GattEvent{
		data class Error(val errorMsg:String):GattEvent
		data class Success(val bindDroneResponse: BindDroneResponse):GattEvent
	}
	private val stateChannel = EventLiveData<GattEvent>()
	val stateLiveData: LiveData<GattEvent> = stateChannel
	private val resultChannel = EventLiveData<String>()
	val resultLiveData: LiveData<String> = resultChannel
	private val bindChannel = EventLiveData<String>()
	val bindLiveData: LiveData<String> = bindChannel
	fun writeField(astmFieldType: AstmFieldType, value: String){
		btRepo.writeCharacteristic(astmFieldType,value)
	}
	/**
	 * A success sends the fixed text "BindComplete" and a failure sends the server's errorMsg,
	 * both on resultLiveData. Observers must compare the string to tell the two outcomes apart.
	 */
	fun completeBind(tagSn: String,
					 droneSn: String,
					 registrationMarks: String,
					 category: Int,
					 classification: Int,
					 broadcastMode: Int){
		viewModelScope.launch {
			when(val r = withContext(Dispatchers.Default){
				gattSettingRepository.completeBind(
					appRepo.getToken(),
					OidCompleteBindBody(registrationMarks,tagSn, droneSn, category, classification, broadcastMode)
				)
			}){
				is MsgResult.Success -> resultChannel.send("BindComplete")
				is MsgResult.ErrorMsg -> resultChannel.send(r.errorMsg)
			}

		}
	}
	fun bindDevice(url: String,tagSn: String){
		viewModelScope.launch {
			// On success the payload is cast to a nullable BindDroneResponse and wrapped in
			// GattEvent.Success.
			when(val r = withContext(Dispatchers.Default){
				gattSettingRepository.bindDrone(
					appRepo.getToken(),
					OidBindBody(url,tagSn)
				) }){
				is MsgResult.Success -> stateChannel.send((r.data as BindDroneResponse?)?.let { GattEvent.Success(bindDroneResponse = it) })
				is MsgResult.ErrorMsg -> stateChannel.send(GattEvent.Error(r.errorMsg))
			}
		}
	}
	/**
	 * Only disconnects. The Disconnected state then arrives through gattState, like any other
	 * state change.
	 */
	fun reconnect(){ btRepo.disconnect() }
	fun connect(macAddress: String){
		btRepo.connect(macAddress)
		// Sets Connecting at once, before the repository emits anything. Any info already shown is
		// cleared.
		stateFlowSource.update { GattUiState(state = ConnectionState.Connecting) }
	}
	/**
	 * Writes the value into the info field that matches its type and marks the state Connected.
	 * For example, Success(SN, "ABC") sets info.sn to "ABC" and keeps the other fields. None marks
	 * Connected without changing any field.
	 */
	private fun applySuccess(gattState: GattState.Success) {
		when (gattState.fieldType) {
			AstmFieldType.IdType    -> stateFlowSource.update { it.copy(info = it.info.copy(idType = gattState.value), state = ConnectionState.Connected)    }
			AstmFieldType.UaType    -> stateFlowSource.update { it.copy(info = it.info.copy(uaType = gattState.value), state = ConnectionState.Connected)   }
			AstmFieldType.UasId     -> stateFlowSource.update { it.copy(info = it.info.copy(uasId = gattState.value), state = ConnectionState.Connected)   }
			AstmFieldType.OperatorId -> stateFlowSource.update { it.copy(info = it.info.copy(operatorId = gattState.value), state = ConnectionState.Connected) }
			AstmFieldType.SN        -> stateFlowSource.update { it.copy(info = it.info.copy(sn = gattState.value), state = ConnectionState.Connected)       }
			AstmFieldType.BroadCast -> stateFlowSource.update { it.copy(info = it.info.copy(broadcast = gattState.value), state = ConnectionState.Connected)    }
			AstmFieldType.RESET     -> stateFlowSource.update { it.copy(info = it.info.copy(reset = gattState.value), state = ConnectionState.Connected)     }
			AstmFieldType.None -> stateFlowSource.update { it.copy(info = it.info.copy(), state = ConnectionState.Connected) }
		}
	}
	/**
	 * Maps each repository state onto the UI state. Only Success keeps the fields read earlier.
	 */
	private fun updateState(state: GattState){
		when(state){
			is GattState.Success -> applySuccess(state)
			is GattState.Connecting -> stateFlowSource.update { GattUiState(state = ConnectionState.Connecting) }
			is GattState.Disconnected -> stateFlowSource.update { GattUiState(state = ConnectionState.Disconnected) }
			is GattState.WriteFailed -> stateFlowSource.update { GattUiState(state = ConnectionState.WriteFailed) }
			is GattState.ReadFailed -> stateFlowSource.update { GattUiState(state = ConnectionState.ReadFailed) }
		}
	}
	/**
	 * The value read is not returned here. It arrives later through gattState, and updateState
	 * applies it.
	 */
	fun requestField(fieldType: AstmFieldType) {
		btRepo.readCharacteristic(fieldType)
	}
	fun clearState() {
		// Uses GattUiState's own default state, not the explicit Disconnected used for the initial
		// value.
		stateFlowSource.update { GattUiState() }
	}
	/**
	 * A success sends the fixed text "UnBind" on bindLiveData and a failure sends the server's
	 * errorMsg on the same channel.
	 */
	fun unbindDevice(tagSn: String,droneSn: String){
		viewModelScope.launch {
			when(val r = withContext(Dispatchers.Default){
				gattSettingRepository.unbindDrone(
					appRepo.getToken(),
					OidUnBindBody(tagSn,droneSn)
				) }){
				is MsgResult.Success -> bindChannel.send("UnBind")
				is MsgResult.ErrorMsg -> bindChannel.send(r.errorMsg)
			}
		}
	}
}
