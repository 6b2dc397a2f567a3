/*
 * Runs one Bluetooth LE scan and turns matching advertisements into per-aircraft state. startScan
 * registers scanCallback with a filter on the first byte of the service data. Each result is
 * checked for size and code, tagged BT5 or BT4 by its primary PHY, and passed to receive. receive
 * refreshes the aircraft's connection and, only when the message counter changed, calls
 * decodeMessage. decodeMessage picks the message type from the high nibble of the first byte and
 * fills the aircraft's LiveData fields, recursing one level for a message pack. The aircraft map
 * and the counter cache live in the LocationHolder; the scanner itself keeps only isRunning.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Application
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.location.Location
import android.os.Looper
import android.os.ParcelUuid
import androidx.lifecycle.MutableLiveData
import com.welvefen.safesky.core.model.rid.AircraftObject
import com.welvefen.safesky.core.model.rid.AuthenticationData
import com.welvefen.safesky.core.model.rid.Connection
import com.welvefen.safesky.core.model.rid.Identification
import com.welvefen.safesky.core.model.rid.LocationData
import com.welvefen.safesky.core.model.rid.OperatorIdData
import com.welvefen.safesky.core.model.rid.SelfIdData
import com.welvefen.safesky.core.model.rid.SystemData
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

/**
 * Scans for Bluetooth Remote ID (ASTM F3411 / Open Drone ID) advertisements: service data 0xFFFA,
 * application code 0x0D, a message counter, then one 25-byte message (legacy advertising) or a
 * message pack (extended advertising). Each aircraft is kept in [LocationHolder.aircrafts] by MAC.
 */
@SuppressLint("MissingPermission")
class BleScannerHolder(private val application: Application, private val locationHolder: LocationHolder) {
    /**
     * Set by startScan and cleared by stopScan or a failed scan. It is volatile so that a read on
     * any thread sees the latest value.
     */
    @Volatile
    var isRunning = false
        private set

    /**
     * Looked up on every use, so a missing Bluetooth service yields null and the callers return
     * early.
     */
    private val adapter get() = (application.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            val data = result.scanRecord?.getServiceData(SERVICE_UUID) ?: return
            // Application code, counter, and at least one message.
            if (data.size < 2 + MESSAGE_SIZE || data[0].toInt() != APP_CODE) return
            // Frames whose primary PHY is LE Coded are tagged BT5; all others are tagged BT4.
            val transport = if (result.primaryPhy == BluetoothDevice.PHY_LE_CODED) "BT5" else "BT4"
            // The counter is byte 1 read unsigned (byte 0xFE gives 254), and decoding starts at
            // byte 2.
            receive(locationHolder, result.device.address, transport, result.rssi, result.timestampNanos,
                data[1].toInt() and 0xFF, data, 2)
        }

        override fun onBatchScanResults(results: MutableList<ScanResult>) {
            // Batched results go through the same checks as single results.
            results.forEach { onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, it) }
        }

        override fun onScanFailed(errorCode: Int) {
            Log2.warn(TAG, "onScanFailed: $errorCode")
            // Clearing the flag lets a later startScan try again instead of returning early.
            isRunning = false
        }
    }

    fun startScan() {
        val adapter = adapter ?: return
        val scanner = adapter.bluetoothLeScanner ?: return
        // Returns when Bluetooth is off or a scan is already registered, so repeated calls never
        // start a second scan with the same callback.
        if (!adapter.isEnabled || isRunning) return
        // With a mask of 0xFF on a one-byte pattern, only service data whose first byte is the
        // application code passes; later bytes are not matched.
        val filters = listOf(ScanFilter.Builder().setServiceData(SERVICE_UUID, byteArrayOf(APP_CODE.toByte()), byteArrayOf(0xFF.toByte())).build())
        val settings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).apply {
            // Non-legacy scanning on all supported PHYs is turned on only when the adapter
            // supports both coded PHY and extended advertising; otherwise the builder's defaults
            // are kept.
            if (adapter.isLeCodedPhySupported && adapter.isLeExtendedAdvertisingSupported) {
                setLegacy(false)
                setPhy(ScanSettings.PHY_LE_ALL_SUPPORTED)
            }
        }.build()
        scanner.startScan(filters, settings, scanCallback)
        // Marked running as soon as the scan is registered; a later failure arrives through
        // onScanFailed, which resets the flag.
        isRunning = true
    }

    fun stopScan() {
        if (!isRunning) return
        // The flag is cleared before the adapter check, so it resets even when the adapter is
        // gone.
        isRunning = false
        val adapter = adapter ?: return
        // The scanner is asked to stop only on an enabled adapter; with Bluetooth off, only the
        // flag is reset.
        if (adapter.isEnabled) adapter.bluetoothLeScanner?.stopScan(scanCallback)
    }

    companion object {
        private val TAG = BleScannerHolder::class.java.simpleName
        val SERVICE_UUID: ParcelUuid = ParcelUuid(UUID.fromString("0000fffa-0000-1000-8000-00805f9b34fb"))
        const val APP_CODE = 0x0D
        const val MESSAGE_SIZE = 25

        /** "AA:BB:CC:DD:EE:FF" as a number; 0 when it is not six hex bytes. */
        fun macToLong(mac: String): Long {
            // Keeping only letters and digits drops the separators, so "AA:BB:CC:DD:EE:FF" becomes
            // the 12 characters AABBCCDDEEFF. A non-hex letter makes the parse fail and gives 0,
            // as does any length other than 12.
            val hex = mac.filter { it.isLetterOrDigit() }
            return if (hex.length == 12) hex.toLongOrNull(16) ?: 0L else 0L
        }

        /**
         * Takes one received frame for the aircraft at [mac]: updates its connection, then decodes
         * the message (or message pack) at [offset] unless [counter] repeats the last frame's.
         */
        fun receive(holder: LocationHolder, mac: String, transport: String, rssi: Int, timestampNanos: Long,
                    counter: Int, data: ByteArray, offset: Int) {
            // Every address that fails to parse maps to 0, so all such addresses share one
            // aircraft entry.
            val macLong = macToLong(mac)
            val aircraft = holder.aircrafts.getOrPut(macLong) { AircraftObject(macLong) }
            val now = System.currentTimeMillis()
            val previous = aircraft.connection.value
            // A new Connection is published on every frame, repeats included, so RSSI and lastSeen
            // stay current.
            aircraft.connection.update(Connection().apply {
                transportType = transport
                macAddress = mac
                this.rssi = rssi
                timestamp = timestampNanos
                // firstSeen carries over from the previous connection. msgDelta is the
                // milliseconds since the previous frame: frames at 1000 and 1250 ms give 250, and
                // the first frame gives 0.
                firstSeen = previous?.firstSeen ?: now
                lastSeen = now
                msgDelta = if (previous == null) 0 else now - previous.lastSeen
            })
            // put returns the counter stored before for this MAC; an equal value means the same
            // frame was seen again, and it is not decoded.
            if (holder.cache.put(macLong, counter) == counter) return
            decodeMessage(aircraft, data, offset, holder.location)
        }

        /** Decodes one 25-byte ASTM F3411 message, or a message pack, starting at [offset]. */
        fun decodeMessage(aircraft: AircraftObject, data: ByteArray, offset: Int, myLocation: Location?) {
            // A full 25-byte message must remain from offset; shorter data changes nothing.
            if (data.size - offset < MESSAGE_SIZE) return
            // Multi-byte fields are little-endian. The helpers index from offset, with u8 and u16
            // unsigned and i32 signed.
            val b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN)
            fun u8(i: Int) = data[offset + i].toInt() and 0xFF
            fun u16(i: Int) = b.getShort(offset + i).toInt() and 0xFFFF
            fun i32(i: Int) = b.getInt(offset + i)
            // Altitudes are half-metres offset by -1000: raw 2000 gives 0.0 and raw 0 gives
            // -1000.0.
            fun altitude(i: Int) = u16(i) * 0.5 - 1000.0
            // Copies 20 raw bytes, which are stored undecoded.
            fun ascii(i: Int) = data.copyOfRange(offset + i, offset + i + 20)
            // The message type is the high nibble of byte 0, so 0x12 gives 1, a location message.
            // Types with no branch are ignored.
            when (u8(0) shr 4) {
                0x0 -> {
                    val id = Identification().apply {
                        // A nibble past the enum's entries falls back to None instead of throwing.
                        idType = Identification.IdTypeEnum.entries.getOrElse(u8(1) shr 4) { Identification.IdTypeEnum.None }
                        uaType = Identification.UaTypeEnum.entries.getOrElse(u8(1) and 0x0F) { Identification.UaTypeEnum.None }
                        uasId = ascii(2)
                    }
                    // A second Basic ID message of another ID type goes to identification2.
                    val first = aircraft.identification1.value
                    if (first == null || first.idType == id.idType) aircraft.identification1.update(id)
                    else aircraft.identification2.update(id)
                }
                0x1 -> aircraft.location.update(LocationData().apply {
                    val flags = u8(1)
                    status = LocationData.StatusEnum.entries.getOrElse(flags shr 4) { LocationData.StatusEnum.Undeclared }
                    heightType = if (flags and 0x04 != 0) LocationData.heightTypeEnum.Ground else LocationData.heightTypeEnum.Takeoff
                    // Track is byte 2 plus 180 when flag bit 1 is set, so raw 100 with the bit
                    // gives 280. Any sum over 360 becomes 361.
                    val track = u8(2) + if (flags and 0x02 != 0) 180 else 0
                    direction = if (track > 360) 361.0 else track.toDouble()
                    // Flag bit 0 picks the scale. When it is clear, speed is raw*0.25 (40 gives
                    // 10.0). When it is set, speed is raw*0.75+63.75 (100 gives 138.75), and raw
                    // 255 stays 255.0.
                    speedHorizontal = if (flags and 0x01 == 0) u8(3) * 0.25 else if (u8(3) == 255) 255.0 else u8(3) * 0.75 + 255 * 0.25
                    // Byte 4 is read signed, so 0xFC (-4) gives -2.0.
                    speedVertical = data[offset + 4] * 0.5
                    // Coordinates are signed degrees times 10^7: 473977418 gives 47.3977418.
                    latitude = i32(5) * 1e-7
                    longitude = i32(9) * 1e-7
                    altitudePressure = altitude(13)
                    altitudeGeodetic = altitude(15)
                    height = altitude(17)
                    verticalAccuracy = LocationData.VerticalAccuracyEnum.entries.getOrElse(u8(19) shr 4) { LocationData.VerticalAccuracyEnum.Unknown }
                    horizontalAccuracy = LocationData.HorizontalAccuracyEnum.entries.getOrElse(u8(19) and 0x0F) { LocationData.HorizontalAccuracyEnum.Unknown }
                    baroAccuracy = LocationData.VerticalAccuracyEnum.entries.getOrElse(u8(20) shr 4) { LocationData.VerticalAccuracyEnum.Unknown }
                    speedAccuracy = LocationData.SpeedAccuracyEnum.entries.getOrElse(u8(20) and 0x0F) { LocationData.SpeedAccuracyEnum.Unknown }
                    // timestamp keeps the raw 16-bit value. timeAccuracy is the low nibble of byte
                    // 23 in tenths, so 5 gives 0.5.
                    timestamp = u16(21).toLong()
                    timeAccuracy = (u8(23) and 0x0F) / 10.0
                    // Distance is filled only when the phone's location is known and the aircraft
                    // reports a position other than 0,0. distanceBetween writes metres into
                    // result[0].
                    if (myLocation != null && (latitude != 0.0 || longitude != 0.0)) {
                        val result = FloatArray(1)
                        Location.distanceBetween(myLocation.latitude, myLocation.longitude, latitude, longitude, result)
                        distance = result[0].toDouble()
                    }
                })
                0x2 -> aircraft.authentication.update(AuthenticationData())
                0x3 -> aircraft.selfid.update(SelfIdData())
                0x4 -> aircraft.system.update(SystemData().apply {
                    val flags = u8(1)
                    // Classification comes from flag bits 2 to 4, and operator location type from
                    // bits 0 and 1.
                    setclassificationType(SystemData.classificationTypeEnum.entries.getOrElse((flags shr 2) and 0x07) { SystemData.classificationTypeEnum.Undeclared })
                    operatorLocationType = SystemData.operatorLocationTypeEnum.entries[flags and 0x03]
                    operatorLatitude = i32(2) * 1e-7
                    operatorLongitude = i32(6) * 1e-7
                    areaCount = u16(10)
                    // The area radius is stored in steps of ten, so raw 3 gives 30.
                    areaRadius = u8(12) * 10
                    areaCeiling = altitude(13)
                    areaFloor = altitude(15)
                    category = SystemData.categoryEnum.entries.getOrElse(u8(17) shr 4) { SystemData.categoryEnum.Undeclared }
                    classValue = SystemData.classValueEnum.entries.getOrElse(u8(17) and 0x0F) { SystemData.classValueEnum.Undeclared }
                    operatorAltitudeGeo = altitude(18)
                })
                0x5 -> aircraft.operatorid.update(OperatorIdData().apply { operatorId = ascii(2) })
                0xF -> {
                    // Message pack: message size, count, then the messages (no nested packs).
                    val size = u8(1)
                    // A pack declaring any other message size is skipped whole.
                    if (size != MESSAGE_SIZE) return
                    // At most 9 messages are read, so a count of 3 starts at offset+3, +28 and
                    // +53. The loop stops at a truncated message or a nested pack, so recursion
                    // never goes deeper than one level.
                    for (i in 0 until minOf(u8(2), 9)) {
                        val start = offset + 3 + i * MESSAGE_SIZE
                        if (start + MESSAGE_SIZE > data.size || (data[start].toInt() and 0xF0) == 0xF0) break
                        decodeMessage(aircraft, data, start, myLocation)
                    }
                }
            }
        }

        /** Sets the value on the main thread (where scan results arrive), posts it from any other. */
        private fun <T> MutableLiveData<T>.update(value: T) {
            // LiveData.setValue is allowed only on the main thread; postValue hands the value to
            // the main thread from any other.
            if (Looper.myLooper() == Looper.getMainLooper()) this.value = value else postValue(value)
        }
    }
}
