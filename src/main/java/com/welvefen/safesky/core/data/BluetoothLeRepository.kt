/*
 * Bridges a bound BluetoothLeService to callers. connect binds the service if needed and asks it
 * to open a GATT connection to the stored address. Write and read calls look up a GATT
 * characteristic for an AstmFieldType and pass it to the service. Results come back later as
 * broadcasts, which the receiver registered on service connection turns into GattState values on
 * the gattState shared flow. Each write-success broadcast triggers a read of the same field, so a
 * write normally shows up as a Success event carrying the value read back. bluetoothService,
 * deviceAddress and the receiver registration are shared state that connect, the service callbacks
 * and disconnect must keep in step.
 */
package com.welvefen.safesky.core.data

import android.app.Application
import android.bluetooth.BluetoothGattCharacteristic
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import androidx.core.content.ContextCompat
import com.welvefen.safesky.core.model.GattState
import com.welvefen.safesky.core.model.rid.AstmFieldType
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import unnamed.Log2 as DLog
import unnamed.UuidTypeResolver

/**
 * Binds the service and registers the receiver through the Application context, so both stay in
 * place until disconnect releases them or the service disconnects.
 */
class BluetoothLeRepository(private val application: Application) {
    companion object Companion {
        private const val TAG = "BluetoothLeRepository"
    }

    /**
     * Created with no replay and no buffer, so emit suspends until every current collector takes
     * the value, and an event emitted while nobody collects is lost; late collectors see only
     * later states.
     */
    private val stateEvents = MutableSharedFlow<GattState>()

    val gattState = stateEvents.asSharedFlow()

    /**
     * Non-null only between onServiceConnected and either onServiceDisconnected or disconnect;
     * while it is null, reads and writes do nothing beyond logging.
     */
    private var bluetoothService: BluetoothLeService? = null

    /**
     * Set by connect before binding, because onServiceConnected reads it later to start the GATT
     * connection; disconnect resets it to empty.
     */
    private var deviceAddress: String = ""

    // Single connection instance, so the same object is used for binding and unbinding.
    private val serviceConnection: ServiceConnection = createServiceConnection()

    /**
     * The returned object refers to scope and receiver, which are initialized after
     * serviceConnection; this works because its callbacks only run after bindService, well after
     * construction has finished.
     */
    private fun createServiceConnection(): ServiceConnection {
        return object : ServiceConnection {
            // Called when the service disconnected.
            override fun onServiceDisconnected(name: ComponentName) {
                DLog.w(TAG, "Bluetooth LE service disconnected.")
                // Dropping the reference makes later reads and writes skip until connect binds
                // again.
                bluetoothService = null

                // Pairs with the registration in onServiceConnected; disconnect also unregisters,
                // inside a try that swallows the error when the receiver is already gone.
                application.unregisterReceiver(receiver)

                scope.launch {
                    stateEvents.emit(GattState.Disconnected)
                }
            }

            // Called when the service connected.
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                DLog.w(TAG, "Bluetooth LE service connected.")
                // The not-exported flag stops other apps from delivering these actions to the
                // receiver; below API 33 ContextCompat guards it with the app's signature permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    application.registerReceiver(
                        receiver,
                        createIntentFilter(),
                        Context.RECEIVER_NOT_EXPORTED
                    )
                } else {
                    ContextCompat.registerReceiver(application, receiver, createIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED)
                }

                // The cast throws ClassCastException for any binder that is not
                // BluetoothLeService.LocalBinder.
                val localBinder = service as BluetoothLeService.LocalBinder
                bluetoothService = localBinder.getService()

                // The receiver is registered before this call, so broadcasts sent while the
                // connection opens already reach it; the address is whatever the last connect
                // stored.
                bluetoothService?.connectGatt(deviceAddress)
                    ?: DLog.i("Bluetooth service", "Failed to get bluetooth service.")
            }

            /**
             * Called when the service's onBind returns null: no receiver gets registered and
             * bluetoothService stays null, so the Disconnected event is the only report of the
             * failure.
             */
            override fun onNullBinding(name: ComponentName) {
                super.onNullBinding(name)

                scope.launch {
                    stateEvents.emit(GattState.Disconnected)
                }

                DLog.i("Bluetooth repo", "Failed to bind bluetooth service.")
            }
        }
    }

    /**
     * Each emit is launched here so that non-suspending callers, onReceive included, return at
     * once; separate launches run on the Default pool and are not ordered relative to each other.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Default)

    private val receiver: BroadcastReceiver = createReceiver()

    private val characteristicCache = ConcurrentHashMap<AstmFieldType, BluetoothGattCharacteristic?>()

    /**
     * Takes the string built by bytesToString, so data.length equals the number of bytes received.
     */
    private fun emitCharacteristicData(type: AstmFieldType, data: String) {
        val size = data.length

        DLog.i(TAG, "getSupportedGattServices: $type  $data  $size")

        scope.launch {
            // Only a 31-character UasId value is split. Since 20 + 8 + 1 + 1 + 1 = 31, the five
            // slices cover it exactly. A 30-character UasId, for example, skips this branch and is
            // emitted whole under UasId.
            if (type == AstmFieldType.UasId && data.length == 31) {
                val uasIdLength = 20
                val operatorIdLength = 8
                val uaTypeLength = 1
                val idTypeLength = 1
                val broadcastLength = 1

                // Extract UasId (first 20 characters)
                val uasId = data.substring(0, uasIdLength)  // indices 0 to 19

                // Extract OperatorId (next 8 characters)
                val operatorId = data.substring(uasIdLength, uasIdLength + operatorIdLength)  // indices 20 to 27

                // Extract UaType (next 1 character)
                val uaType = data.substring(uasIdLength + operatorIdLength, uasIdLength + operatorIdLength + uaTypeLength)  // index 28

                // Extract IdType (next 1 character)
                val idType =
                    data.substring(uasIdLength + operatorIdLength + uaTypeLength, uasIdLength + operatorIdLength + uaTypeLength + idTypeLength) // index 29

                // Extract BroadCastFlag (last 1 character)
                val broadcastFlag = data.substring(
                    uasIdLength + operatorIdLength + uaTypeLength + idTypeLength,
                    uasIdLength + operatorIdLength + uaTypeLength + idTypeLength + broadcastLength
                ) // index 30

                // These are emitted one after another in the same coroutine, so collectors see the
                // five fields in this order.
                stateEvents.emit(GattState.Success(AstmFieldType.UasId, uasId))
                stateEvents.emit(GattState.Success(AstmFieldType.OperatorId, operatorId))
                stateEvents.emit(GattState.Success(AstmFieldType.UaType, uaType))
                stateEvents.emit(GattState.Success(AstmFieldType.IdType, idType))
                stateEvents.emit(GattState.Success(AstmFieldType.BroadCast, broadcastFlag))
            } else {
                // Every other field, and any UasId of another length, is passed on unchanged as a
                // single event.
                stateEvents.emit(GattState.Success(type, data))
            }
        }
    }

    /**
     * Picks the service's characteristic for the field, encodes the text and starts the write
     * without waiting. The receiver later handles the outcome from the write-success or
     * write-failed broadcasts.
     */
    fun writeCharacteristic(characteristicType: AstmFieldType, data: String) {
        val characteristic = when (characteristicType) {
            // None has no characteristic, so it always stops at the null check below and nothing
            // is written.
            AstmFieldType.None -> {
                null
            }
            AstmFieldType.UasId -> {
                bluetoothService?.getUasIdCharacteristic()
            }
            AstmFieldType.OperatorId -> {
                bluetoothService?.getZeroCharacteristic2()
            }
            AstmFieldType.UaType -> {
                bluetoothService?.getZeroCharacteristic3()
            }
            AstmFieldType.IdType -> {
                bluetoothService?.getZeroCharacteristic1()
            }
            AstmFieldType.BroadCast -> {
                bluetoothService?.getZeroCharacteristic2()
            }
            AstmFieldType.SN -> {
                bluetoothService?.getSnIdCharacteristic()
            }
            AstmFieldType.RESET -> {
                bluetoothService?.getResetCharacteristic()
            }
        }

        // Also reached when bluetoothService is null or the service returns no matching
        // characteristic.
        if (characteristic == null) {
            DLog.w(TAG, "Failed to find correspond BluetoothGattCharacteristic object of $characteristicType.")
            return
        }

        // RESET is sent as its text after the prefix, with no padding; every other field is first
        // padded or cut to 31 characters.
        val byteArray = when (characteristicType) {
            AstmFieldType.RESET -> {
                data.toResetBytes()
            }
            else -> {
                data.toPaddedBytes()
            }
        }

        // From API 33 the value travels with the write call; on older releases it must be stored
        // on the characteristic with setValue before the no-response write.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (bluetoothService != null) {
                bluetoothService?.writeCharacteristicWithValue(characteristic, byteArray)
                    ?: DLog.w(TAG, "BluetoothService is null, failed to write gatt characteristic.")
            } else {
                DLog.w(TAG, "BluetoothService is null, failed to write gatt characteristic.")
            }
        } else {
            characteristic.setValue(byteArray)

            if (bluetoothService != null) {
                bluetoothService?.writeCharacteristicNoResponse(characteristic)
                    ?: DLog.w(TAG, "BluetoothService is null, failed to write gatt characteristic.")
            } else {
                DLog.w(TAG, "BluetoothService is null, failed to write gatt characteristic.")
            }
        }
    }

    /**
     * Starts a read and returns at once. The value comes back through ACTION_GATT_CHARA_RAW_DATA
     * and becomes a GattState.Success. A missing service or characteristic does nothing and emits
     * no event.
     */
    fun readCharacteristic(characteristicType: AstmFieldType) {
        when (characteristicType) {
            AstmFieldType.UasId -> {
                val characteristic = bluetoothService?.getUasIdCharacteristic()
                if (characteristic != null) {
                    bluetoothService?.readCharacteristic(characteristic)
                }
            }
            AstmFieldType.OperatorId -> {
                val characteristic = bluetoothService?.getZeroCharacteristic2()
                if (characteristic != null) {
                    bluetoothService?.readCharacteristic(characteristic)
                }
            }
            AstmFieldType.UaType -> {
                val characteristic = bluetoothService?.getZeroCharacteristic3()
                if (characteristic != null) {
                    bluetoothService?.readCharacteristic(characteristic)
                }
            }
            AstmFieldType.IdType -> {
                val characteristic = bluetoothService?.getZeroCharacteristic1()
                if (characteristic != null) {
                    bluetoothService?.readCharacteristic(characteristic)
                }
            }
            AstmFieldType.BroadCast -> {
                val characteristic = bluetoothService?.getZeroCharacteristic2()
                if (characteristic != null) {
                    bluetoothService?.readCharacteristic(characteristic)
                }
            }
            AstmFieldType.SN -> {
                val characteristic = bluetoothService?.getSnIdCharacteristic()
                if (characteristic != null) {
                    bluetoothService?.readCharacteristic(characteristic)
                }
            }
            AstmFieldType.RESET -> {
                val characteristic = bluetoothService?.getResetCharacteristic()
                if (characteristic != null) {
                    bluetoothService?.readCharacteristic(characteristic)
                }
            }
            // None has no characteristic to read.
            AstmFieldType.None -> {
            }
        }
    }

    /**
     * Every action handled here must also be added in createIntentFilter, or it is never
     * delivered; anything not matched falls to the else branch.
     */
    private fun createReceiver(): BroadcastReceiver {
        return object : BroadcastReceiver() {
            /**
             * Runs on the main thread, so emits and the timed reads are moved into scope
             * coroutines.
             */
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    "com.welvefen.core.data.ACTION_GATT_CONNECTED" -> {
                        scope.launch {
                            // Success with no arguments reports that the link is up, unlike the
                            // field events, which carry a type and a value.
                            stateEvents.emit(GattState.Success())
                        }
                    }
                    "com.welvefen.core.data.ACTION_GATT_DISCONNECTED" -> {
                        scope.launch {
                            stateEvents.emit(GattState.Disconnected)
                        }
                    }
                    "com.welvefen.core.data.ACTION_GATT_SERVICES_DISCOVERED" -> {
                    }
                    "com.welvefen.core.data.ACTION_GATT_CHARA_RAW_DATA" -> {
                        handleCharacteristicData(intent)
                    }
                    "com.welvefen.core.data.ACTION_DESCRIPTOR_WRITE_SUCCESS" -> {
                        // After a descriptor write succeeds, these three fields are read in this
                        // order, 100 ms apart; the delay runs inside the coroutine, so onReceive
                        // itself returns at once.
                        val listTemp = listOf(
                            AstmFieldType.UasId,
                            AstmFieldType.RESET,
                            AstmFieldType.SN
                        )

                        scope.launch {
                            for (item in listTemp) {
                                readCharacteristic(item)
                                delay(100)
                            }
                        }
                    }
                    "com.welvefen.core.data.ACTION_GATT_ID_TYPE_WRITE_SUCCESS" -> {
                        // Each write-success action triggers a read of the matching field, so
                        // collectors receive the value the device returns after the write.
                        readCharacteristic(AstmFieldType.IdType)
                    }
                    "com.welvefen.core.data.ACTION_GATT_OPERATOR_ID_WRITE_SUCCESS" -> {
                        readCharacteristic(AstmFieldType.OperatorId)
                    }
                    "com.welvefen.core.data.ACTION_GATT_UA_TYPE_WRITE_SUCCESS" -> {
                        readCharacteristic(AstmFieldType.UaType)
                    }
                    "com.welvefen.core.data.ACTION_GATT_RESET_WRITE_SUCCESS" -> {
                        readCharacteristic(AstmFieldType.RESET)
                    }
                    "com.welvefen.core.data.ACTION_GATT_UAS_ID_WRITE_SUCCESS" -> {
                        readCharacteristic(AstmFieldType.UasId)
                    }
                    "com.welvefen.core.data.ACTION_GATT_SN_ID_WRITE_SUCCESS" -> {
                        readCharacteristic(AstmFieldType.SN)
                    }
                    "com.welvefen.core.data.ACTION_AVAILABLE_GATT_CHARA_READ_FAILED" -> {
                        scope.launch {
                            stateEvents.emit(GattState.ReadFailed)
                        }
                    }
                    "com.welvefen.core.data.ACTION_GATT_WRITE_FAILED" -> {
                        scope.launch {
                            stateEvents.emit(GattState.WriteFailed)
                        }
                    }
                    else -> {
                        DLog.e("Bluetooth repo", "Unknown action.")
                    }
                }
            }
        }
    }

    /**
     * Needs the extras bundle, the characteristic parcelable and the raw byte array. If any of
     * them is missing, it logs and returns without emitting a GattState, so collectors get neither
     * Success nor ReadFailed.
     */
    private fun handleCharacteristicData(intent: Intent) {
        val extras = intent.extras
        if (extras == null) {
            DLog.i("Bluetooth repository", "Failed to get data.")
            return
        }

        // API 33 adds the type-checked getParcelable overload; older releases only have the
        // deprecated untyped one.
        val readCharacteristic: BluetoothGattCharacteristic? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                extras.getParcelable(
                    "com.welvefen.core.data.EXTRA_GATT_CHARACTERISTIC",
                    BluetoothGattCharacteristic::class.java
                )
            } else {
                @Suppress("DEPRECATION") extras.getParcelable(
                    "com.welvefen.core.data.EXTRA_GATT_CHARACTERISTIC"
                )
            }

        // If BluetoothGattCharacteristic parcelable object is null, stop.
        if (readCharacteristic == null) {
            DLog.i("Bluetooth repository", "Failed to get data.")
            return
        }

        val rawData = extras.getByteArray("com.welvefen.core.data.EXTRA_BYTE_ARRAY")

        if (rawData == null) {
            DLog.i("Bluetooth repository", "Failed to get data.")
            return
        }

        val readCharacteristicUuid = readCharacteristic.uuid.toString()
        // The characteristic's UUID, not the broadcast action, decides which field the bytes
        // belong to; a UUID that resolves to None is dropped.
        val type = UuidTypeResolver.toAstmFieldType(readCharacteristicUuid)

        DLog.i(TAG, "getSupportedGattServices: $type ${readCharacteristic.uuid}")

        if (type != AstmFieldType.None) {
            emitCharacteristicData(type, rawData.bytesToString())
        }
    }

    // Maps each byte to a char.
    private fun ByteArray.bytesToString(): String {
        DLog.i(TAG, "getSupportedGattServices: ${this.toUByteArray()}")

        // One char per byte keeps the string length equal to the byte count, which the 31-length
        // UasId check depends on.
        return this.map {
            it.toChar()
        }.joinToString("")
    }

    /**
     * Convert a string parameter to byte array, prefixed with "2074".
     * Shorter than 31 characters: padded with leading 0x00; longer: truncated to 31 characters.
     */
    private fun String.toPaddedBytes(): ByteArray {
        val itemLength = 31

        // For example, ABC (3 chars) gets 28 NUL chars in front to make 31; adding the four prefix
        // characters gives 35 bytes. Any input, long or short, yields 35 bytes.
        val paddedItem = if (this.length < itemLength) {
            "\u0000".repeat(itemLength - this.length) + this
        } else {
            this.take(itemLength)
        }

        DLog.i(TAG, "getSupportedGattServices: paddedData $paddedItem ")

        // Each char's code is narrowed to a byte, which keeps only its low eight bits.
        return "2074$paddedItem".map { it.code.toByte() }.toByteArray()
    }

    /**
     * Convert a string parameter to byte array, prefixed with "2074", one byte per character.
     */
    private fun String.toResetBytes(): ByteArray {
        // No length rule applies here, so the array is 4 bytes plus one per character of the
        // input.
        return "2074$this".map { it.code.toByte() }.toByteArray()
    }

    /**
     * Must stay in step with the when in createReceiver; a new filter is built each time
     * onServiceConnected registers the receiver.
     */
    private fun createIntentFilter(): IntentFilter {
        return IntentFilter().apply {
            addAction("com.welvefen.core.data.ACTION_GATT_CONNECTED")
            addAction("com.welvefen.core.data.ACTION_GATT_SERVICES_DISCOVERED")
            addAction("com.welvefen.core.data.ACTION_GATT_CHARA_RAW_DATA")
            addAction("com.welvefen.core.data.ACTION_AVAILABLE_GATT_CHARA_READ_FAILED")
            addAction("com.welvefen.core.data.ACTION_GATT_DISCONNECTED")
            addAction("com.welvefen.core.data.ACTION_DESCRIPTOR_WRITE_SUCCESS")
            addAction("com.welvefen.core.data.ACTION_GATT_UAS_ID_WRITE_SUCCESS")
            addAction("com.welvefen.core.data.ACTION_GATT_UA_TYPE_WRITE_SUCCESS")
            addAction("com.welvefen.core.data.ACTION_GATT_ID_TYPE_WRITE_SUCCESS")
            addAction("com.welvefen.core.data.ACTION_GATT_OPERATOR_ID_WRITE_SUCCESS")
            addAction("com.welvefen.core.data.ACTION_GATT_SN_ID_WRITE_SUCCESS")
            addAction("com.welvefen.core.data.ACTION_GATT_RESET_WRITE_SUCCESS")
            addAction("com.welvefen.core.data.ACTION_GATT_WRITE_FAILED")
        }
    }

    /**
     * Emits Connecting first, then either reuses the bound service or binds one. In the bind case
     * the GATT connect happens later in onServiceConnected, using the address stored here.
     */
    fun connect(address: String) {
        // Clean previous cached characteristic.
        characteristicCache.clear()

        deviceAddress = address

        scope.launch {
            stateEvents.emit(GattState.Connecting)
        }

        if (bluetoothService != null) {
            // The fallback branch runs only if the connectGatt expression evaluates to null.
            bluetoothService?.connectGatt(deviceAddress) ?: run {
                scope.launch {
                    stateEvents.emit(GattState.Disconnected)
                }
                DLog.i("Bluetooth service", "Failed to get bluetooth service.")
            }
        } else {
            DLog.w(TAG, "connectGatt: bluetoothService is null, start to bind service.")

            val gattServiceIntent = Intent(application, BluetoothLeService::class.java)
            // bindService returns at once; onServiceConnected or onNullBinding follows later on
            // the main thread.
            application.bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
        }
    }

    /**
     * Closes GATT and drops the service reference before unbinding, so no later call in this class
     * reaches the service; disconnect emits no GattState itself.
     */
    fun disconnect() {
        bluetoothService?.closeGatt()

        bluetoothService = null

        // Unbind and unregister share one try, so an exception from either is swallowed, for
        // example when onNullBinding never registered the receiver; if unbindService throws,
        // unregisterReceiver is not attempted.
        try {
            application.unbindService(serviceConnection)
            application.unregisterReceiver(receiver)
        } catch (_: Exception) {}

        deviceAddress = ""

        characteristicCache.clear()
    }
}
