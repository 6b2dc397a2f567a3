/*
 * A bound Android service that owns one Bluetooth LE GATT connection and passes its events to the
 * app as broadcasts that only this app's package receives. A client binds, takes the service from
 * LocalBinder and calls connectGatt. The callback then runs a chain of steps: connect starts
 * service discovery, discovery requests an MTU, and the MTU result turns on notifications for the
 * UAS ID characteristic. Each step starts in the callback of the one before, so only one GATT
 * operation is pending at a time. All methods share the single bluetoothGatt field. connectGatt
 * replaces it, and closeGatt clears it on unbind or destroy.
 */
package com.welvefen.safesky.core.data

import android.annotation.SuppressLint
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import unnamed.Log2
import java.util.UUID

class BluetoothLeService : Service() {
    /**
     * A single binder instance is returned by every successful onBind.
     */
    private val binder = LocalBinder()

    companion object {
        private val SERVICE_UUID = UUID.fromString("000000ee-0000-1000-8000-00805f9b34fb")
        private val CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        val UAS_ID_UUID: UUID = UUID.fromString("0000ee01-0000-1000-8000-00805f9b34fb")
        val RESET_UUID: UUID = UUID.fromString("0000ee03-0000-1000-8000-00805f9b34fb")
        val SN_ID_UUID: UUID = UUID.fromString("0000ee02-0000-1000-8000-00805f9b34fb")
        private val ZERO_UUID_1 = UUID.fromString("00000000-0000-1000-8000-00805f9b34fb")
        private val ZERO_UUID_2 = UUID.fromString("00000000-0000-1000-8000-00805f9b34fb")
        private val ZERO_UUID_3 = UUID.fromString("00000000-0000-1000-8000-00805f9b34fb")
        private fun logNullGattError() {  Log2.warn(
                "BluetoothLeService",
                "writeCharacteristic: Unable to write characteristic, `bluetoothGatt` object is null."
            )
        }
    }

    /**
     * Bound clients call getService on this binder to get a direct reference to the service and
     * call its public methods.
     */
    inner class LocalBinder : Binder() {
        fun getService(): BluetoothLeService = this@BluetoothLeService
    }

    /**
     * Set only by initBluetoothAdapter during onBind, so connectGatt must not be called before a
     * successful bind.
     */
    private lateinit var bluetoothAdapter: BluetoothAdapter
    /**
     * The current connection. It is null before connectGatt and after closeGatt, and the getters,
     * reads and writes do nothing while it is null.
     */
    private var bluetoothGatt: BluetoothGatt? = null

    override fun onBind(intent: Intent?): IBinder? {
        // When the device has no Bluetooth adapter, null is returned, so the client gets no binder
        // and cannot reach the service.
        if (!initBluetoothAdapter())
            return null

        return binder
    }

    override fun onDestroy() {
        super.onDestroy()
        closeGatt()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        // Closing here drops the device link as soon as clients unbind, even if the service object
        // stays alive.
        closeGatt()
        return super.onUnbind(intent)
    }

    private fun initBluetoothAdapter(): Boolean {
        val bluetoothManager =
            getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager

        // The run block returns false from initBluetoothAdapter itself and leaves the adapter
        // uninitialized.
        bluetoothAdapter =
            bluetoothManager.adapter ?: run { Log2.info("Bluetooth service: ", "unable to obtain a BluetoothAdapter."); return false }

        return true
    }

    /**
     * A new callback object is built for each connectGatt call. Its handlers use the bluetoothGatt
     * field rather than the gatt parameter, so they act on whichever connection is current.
     */
    private fun getGattCallback(): BluetoothGattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            super.onConnectionStateChange(gatt, status, newState)

            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> {
                    this@BluetoothLeService.sendBroadcastAction("com.welvefen.core.data.ACTION_GATT_CONNECTED")
                    Log2.debug("BluetoothLeService", "onConnectionStateChange: GATT connected.")
                    // Discovery starts only after a connected state arrives. onServicesDiscovered
                    // continues the setup chain.
                    bluetoothGatt?.discoverServices()
                }

                // A disconnect is only broadcast here. bluetoothGatt stays set until closeGatt or
                // the next connectGatt.
                BluetoothProfile.STATE_DISCONNECTED -> {
                    this@BluetoothLeService.sendBroadcastAction("com.welvefen.core.data.ACTION_GATT_DISCONNECTED")
                    Log2.debug("BluetoothLeService", "onConnectionStateChange: GATT disconnected. status: $status")
                }

                else -> {
                    Log2.debug("BluetoothLeService", "onConnectionStateChange: status: $status")
                }
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            super.onServicesDiscovered(gatt, status)

            // The MTU request is sent before the status is checked, so it runs even when discovery
            // failed. The device may grant less than 256, and onMtuChanged then goes on to enable
            // notifications.
            bluetoothGatt?.requestMtu(256)

            when (status) {
                BluetoothGatt.GATT_SUCCESS -> {
                    this@BluetoothLeService.sendBroadcastAction("com.welvefen.core.data.ACTION_GATT_SERVICES_DISCOVERED")
                }

                else -> {
                    Log2.debug("BluetoothLeService", "onServicesDiscovered received: $status")
                }
            }
        }

        // This overload takes the value from the characteristic itself. The overload below
        // receives the value directly, and from API 33 the platform calls only that one. Both send
        // the same raw-data action.
        override fun onCharacteristicRead(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
            super.onCharacteristicRead(gatt, characteristic, status)
            Log2.info("BluetoothLeService", "onCharacteristicRead: $characteristic")
            when (status) {
                BluetoothGatt.GATT_SUCCESS -> {
                    // A null characteristic produces no broadcast at all, not even the failure
                    // action.
                    characteristic?.let {
                        this@BluetoothLeService.sendCharacteristicBroadcast(
                            "com.welvefen.core.data.ACTION_GATT_CHARA_RAW_DATA",
                            it,
                            it.value
                        )
                    }
                }

                else -> {
                    this@BluetoothLeService.sendBroadcastAction("com.welvefen.core.data.ACTION_AVAILABLE_GATT_CHARA_READ_FAILED")
                }
            }

        }

        // Unlike the older overload, this one does not log. It uses the value passed in by the
        // platform instead of the characteristic's stored value.
        override fun onCharacteristicRead(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            value: ByteArray,
            status: Int
        ) {
            when (status) {
                BluetoothGatt.GATT_SUCCESS -> {
                    this@BluetoothLeService.sendCharacteristicBroadcast(
                        "com.welvefen.core.data.ACTION_GATT_CHARA_RAW_DATA",
                        characteristic,
                        value
                    )
                }

                else -> {
                    this@BluetoothLeService.sendBroadcastAction("com.welvefen.core.data.ACTION_AVAILABLE_GATT_CHARA_READ_FAILED")
                }
            }
        }

        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            value: ByteArray
        ) {
            // Notification data from the UAS ID characteristic arrives here but is only logged. No
            // broadcast carries it to the app.
            Log2.info(
                "BluetoothLeService",
                "getSupportedGattServices: onCharacteristicChanged ${characteristic.value} $value"
            )
        }

        @SuppressLint("MissingPermission")
        override fun onDescriptorWrite(
            gatt: BluetoothGatt?,
            descriptor: BluetoothGattDescriptor?,
            status: Int
        ) {
            super.onDescriptorWrite(gatt, descriptor, status)
            Log2.info(
                "BluetoothLeService",
                "getSupportedGattServices: onDescriptorWrite:$status"
            )
            // Only a successful descriptor write is broadcast. A failed one shows up only in the
            // log.
            when (status) {
                BluetoothGatt.GATT_SUCCESS -> {
                    Log2.info(
                        "BluetoothLeService",
                        "getSupportedGattServices: onDescriptorWrite: 创建通知成功 "
                    )
                    this@BluetoothLeService.sendBroadcastAction("com.welvefen.core.data.ACTION_DESCRIPTOR_WRITE_SUCCESS")

                }
            }
        }

        override fun onCharacteristicWrite(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
            super.onCharacteristicWrite(gatt, characteristic, status)
            Log2.info(
                "BluetoothLeService",
                "getSupportedGattServices: onCharacteristicWrite: $status "
            )

            // A null characteristic ends the handler before the status is checked, so even the
            // failure broadcast is skipped.
            if (characteristic == null) {  Log2.debug(
                    "BluetoothLeService",
                    "onCharacteristicWrite: Illegal state, characteristic is null."
                )
                return }
            when (status) {
                BluetoothGatt.GATT_SUCCESS -> {
                    // Success is broadcast only for the three known UUIDs. A successful write to
                    // any other characteristic produces no broadcast.
                    when (characteristic.uuid) {
                        UAS_ID_UUID -> {
                            sendBroadcastAction("com.welvefen.core.data.ACTION_GATT_UAS_ID_WRITE_SUCCESS")
                        }

                        SN_ID_UUID -> {
                            sendBroadcastAction("com.welvefen.core.data.ACTION_GATT_SN_ID_WRITE_SUCCESS")
                        }

                        RESET_UUID -> {
                            sendBroadcastAction("com.welvefen.core.data.ACTION_GATT_RESET_WRITE_SUCCESS")
                        }
                    }
                }

                else -> {
                    // The failure action does not say which characteristic failed.
                    this@BluetoothLeService.sendBroadcastAction("com.welvefen.core.data.ACTION_GATT_WRITE_FAILED")
                }
            }
        }

        override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
            super.onMtuChanged(gatt, mtu, status)
            Log2.info(
                "BluetoothLeService",
                "getSupportedGattServices onMtuChanged: $status"
            )
            // This runs whatever the status or the granted MTU, so notifications are requested
            // even if the MTU change failed.
            enableNotifications()

        }
    }


    @SuppressLint("MissingPermission")
    fun connectGatt(address: String) {
        Log2.debug("BluetoothLeService", "connectGatt: start to connect Gatt.")

        try {
            // getRemoteDevice accepts only uppercase hex addresses and throws
            // IllegalArgumentException for a malformed one. That exception is caught below.
            val device = bluetoothAdapter.getRemoteDevice(address.uppercase())
            Log2.debug("BluetoothLeService", "Remote device address: ${device.address}")

            // Any earlier connection is closed before the field is replaced. autoConnect=false
            // makes a direct attempt, and TRANSPORT_LE forces the LE transport.
            bluetoothGatt?.close()
            bluetoothGatt = device.connectGatt(this, false, getGattCallback(), BluetoothDevice.TRANSPORT_LE)
        } catch (exception: IllegalArgumentException) {
            Log2.info("Bluetooth service", "device not found with provided address.")
            return
        }
    }

    /**
     * setPackage limits the broadcast to receivers in this app's own package.
     */
    private fun sendBroadcastAction(action: String) {
        Intent(action).let { intent ->
            intent.setPackage("com.welvefen.safesky")
            sendBroadcast(intent)
        }
    }

    /**
     * Receivers read the raw bytes and the characteristic from the extras under these two keys.
     * For reads, the value is either the platform-supplied array or the characteristic's stored
     * value, depending on which onCharacteristicRead overload fired.
     */
    private fun sendCharacteristicBroadcast(
        action: String,
        characteristic: BluetoothGattCharacteristic,
        value: ByteArray
    ) {
        Intent(action).let { intent ->
            val bundle = Bundle()
            bundle.putByteArray("com.welvefen.core.data.EXTRA_BYTE_ARRAY", value)
            bundle.putParcelable("com.welvefen.core.data.EXTRA_GATT_CHARACTERISTIC", characteristic)

            intent.putExtras(bundle)
            intent.setPackage("com.welvefen.safesky")
            sendBroadcast(intent)
        }
    }

    @SuppressLint("MissingPermission")
    fun closeGatt() {
        Log2.debug("BluetoothLeService", "closeGatt: invoke close gatt.")
        bluetoothGatt?.close()
        bluetoothGatt = null
    }

    @SuppressLint("MissingPermission")
    private fun enableNotifications() {
        // If the service, the characteristic or its client-config descriptor is missing, the
        // method does nothing. setCharacteristicNotification only changes local routing, and the
        // descriptor write tells the device. Its result arrives in onDescriptorWrite.
        bluetoothGatt?.getService(SERVICE_UUID)?.getCharacteristic(UAS_ID_UUID)
            ?.apply {
                bluetoothGatt?.setCharacteristicNotification(this, true)
                this.getDescriptor(CLIENT_CONFIG_UUID)?.let {
                    it.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    bluetoothGatt?.writeDescriptor(it)
                }
            }
    }

    /**
     * Each of these getters returns null until a connection exists and its services have been
     * found.
     */
    fun getUasIdCharacteristic(): BluetoothGattCharacteristic? =
        bluetoothGatt?.getService(SERVICE_UUID)?.getCharacteristic(UAS_ID_UUID)

    fun getSnIdCharacteristic(): BluetoothGattCharacteristic? =
        bluetoothGatt?.getService(SERVICE_UUID)?.getCharacteristic(SN_ID_UUID)

    fun getResetCharacteristic(): BluetoothGattCharacteristic? =
        bluetoothGatt?.getService(SERVICE_UUID)?.getCharacteristic(RESET_UUID)

    fun getZeroCharacteristic1(): BluetoothGattCharacteristic? =
        bluetoothGatt?.getService(SERVICE_UUID)?.getCharacteristic(ZERO_UUID_2)

    fun getZeroCharacteristic2(): BluetoothGattCharacteristic? =
        bluetoothGatt?.getService(SERVICE_UUID)?.getCharacteristic(ZERO_UUID_3)

    fun getZeroCharacteristic3(): BluetoothGattCharacteristic? =
        bluetoothGatt?.getService(SERVICE_UUID)?.getCharacteristic(ZERO_UUID_1)

    @SuppressLint("MissingPermission")
    fun writeCharacteristicNoResponse(characteristic: BluetoothGattCharacteristic) {
        // This changes writeType on the caller's object, and the value sent is whatever is already
        // stored on the characteristic.
        characteristic.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
        // writeCharacteristic returns a non-null Boolean, so the elvis branch runs only when
        // bluetoothGatt is null, not when the write is rejected.
        bluetoothGatt?.writeCharacteristic(characteristic)
            ?: Log2.warn(
                "BluetoothLeService",
                "Unable to write characteristic, `bluetoothGatt` object is null."
            )
    }

    @SuppressLint("MissingPermission")
    fun writeCharacteristicWithValue(characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        // This overload takes the value as an argument and returns an Int status. Here too, the
        // fallback runs only when bluetoothGatt is null.
        bluetoothGatt?.writeCharacteristic(characteristic, value, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE)
            ?: logNullGattError()
    }

    @SuppressLint("MissingPermission")
    fun readCharacteristic(characteristic: BluetoothGattCharacteristic) {
        // This does nothing when there is no connection. The result arrives through the
        // onCharacteristicRead overloads as a raw-data or read-failed broadcast.
        bluetoothGatt?.readCharacteristic(characteristic)
    }
}
