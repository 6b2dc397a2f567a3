/*
 * Gives the device settings screen control over the BLE link held in BluetoothLeRepository: it
 * tears the link down, asks for field reads and writes text values to the device's
 * characteristics. disconnect closes the service, unbinds it and clears the repository's address
 * and cache, while readField only delegates to the repository. writeField maps a field to one
 * characteristic under SERVICE_UUID, turns the prefixed text into bytes, stores them in the
 * service's pendingWrites by UUID and then starts the write. connectionState begins as
 * Disconnected.
 */
package com.welvefen.safesky.feature.mydevice.gatt

import android.bluetooth.BluetoothGattCharacteristic
import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welvefen.safesky.core.data.BluetoothLeService
import com.welvefen.safesky.core.model.AstmFieldType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ble.GattWriteHelper
import gattsetting.ConnectionInfo
import gattsetting.ConnectionState
import gattsetting.GattSettingRepository
import repository.AppRepository
import repository.BluetoothLeRepository

class GattSettingsViewModel(
    val bluetoothRepository: BluetoothLeRepository,
    private val gattSettingRepository: GattSettingRepository,
    private val appRepository: AppRepository
) : ViewModel() {

    /**
     * Private mutable source behind connectionState, so readers only get the read-only view.
     */
    private val connectionStateFlow: MutableStateFlow<ConnectionInfo> =
        MutableStateFlow(ConnectionInfo(state = ConnectionState.Disconnected))
    val connectionState: StateFlow<ConnectionInfo> = connectionStateFlow.asStateFlow()

    val message = ""

    init {
        viewModelScope.launch {
        }
    }

    private val mutableWriteResult = MutableLiveData<Any?>()
    val writeResult: LiveData<Any?> = mutableWriteResult

    fun disconnect() {
        val context = bluetoothRepository.context
        bluetoothRepository.bluetoothService?.close()
        bluetoothRepository.bluetoothService = null
        // Exceptions are swallowed so that a service that was never bound, or a receiver that was
        // never registered, does not stop the reset below; if unbinding throws, the receiver is
        // not unregistered.
        try {
            context.unbindService(bluetoothRepository.serviceConnection)
            context.unregisterReceiver(bluetoothRepository.gattUpdateReceiver)
        } catch (e: Exception) {
        }
        // These are cleared after the try, so a failed teardown still leaves no stale address or
        // cached field values.
        bluetoothRepository.deviceAddress = ""
        bluetoothRepository.cachedValues.clear()
    }

    fun readField(fieldType: AstmFieldType) {
        bluetoothRepository.read(fieldType)
    }

    @Suppress("DEPRECATION")
    fun writeField(astmFieldType: AstmFieldType, value: String) {
        // Every value gets the fixed prefix 2074, so "AB" becomes "2074AB", which is six
        // characters.
        val formattedData = "2074$value"
        // None yields null, as does any lookup that finds no connection, service or
        // characteristic.
        val characteristic: BluetoothGattCharacteristic? = when (astmFieldType) {
            AstmFieldType.None -> null
            AstmFieldType.UasId -> bluetoothRepository.bluetoothService?.bluetoothGatt
                ?.getService(BluetoothLeService.SERVICE_UUID)
                ?.getCharacteristic(BluetoothLeService.UAS_ID_UUID)
            AstmFieldType.UaType -> bluetoothRepository.bluetoothService?.bluetoothGatt
                ?.getService(BluetoothLeService.SERVICE_UUID)
                ?.getCharacteristic(BluetoothLeService.UA_TYPE_UUID)
            AstmFieldType.IdType -> bluetoothRepository.bluetoothService?.bluetoothGatt
                ?.getService(BluetoothLeService.SERVICE_UUID)
                ?.getCharacteristic(BluetoothLeService.ID_TYPE_UUID)
            AstmFieldType.OperatorId -> bluetoothRepository.bluetoothService?.bluetoothGatt
                ?.getService(BluetoothLeService.SERVICE_UUID)
                ?.getCharacteristic(BluetoothLeService.OPERATOR_ID_UUID)
            AstmFieldType.SN -> bluetoothRepository.bluetoothService?.bluetoothGatt
                ?.getService(BluetoothLeService.SERVICE_UUID)
                ?.getCharacteristic(BluetoothLeService.SN_UUID)
        }
        // The connected device has no characteristic for this field
        if (characteristic == null) return

        // Each character is sent as a single byte
        val data = formattedData.map { it.code.toByte() }.toByteArray()
        // From API 33 the helper passes the bytes directly; older releases set them on the
        // characteristic first.
        if (Build.VERSION.SDK_INT >= 33) {
            val service = bluetoothRepository.bluetoothService ?: return
            // The bytes are stored under the characteristic UUID before the write starts, and a
            // second write to the same field replaces the entry.
            service.pendingWrites[characteristic.uuid] = data
            service.bluetoothGatt?.let { gatt ->
                GattWriteHelper.writeCharacteristic(gatt, characteristic, data)
            }
        } else {
            characteristic.value = data
            val service = bluetoothRepository.bluetoothService ?: return
            service.pendingWrites[characteristic.uuid] = characteristic.value
            // Only this branch sets the write type, so the older path writes without asking for a
            // device response.
            characteristic.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
            service.bluetoothGatt?.writeCharacteristic(characteristic)
        }
    }
}
