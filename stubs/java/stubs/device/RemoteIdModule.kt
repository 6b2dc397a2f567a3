// Stand-in for the Remote-ID broadcaster module ("tag"), a Bluetooth LE device the app configures
// over GATT. Not part of the app: tests and the start command place it behind Robolectric's
// Bluetooth shadows (the scanner reports scanResult(), the GATT client answers with read/write).
// It advertises its name and keeps what is written to its service 0x00EE: UAS ID (0xEE01), SN
// (0xEE02), reset (0xEE03), each with the notification descriptor 0x2902. 0xEE01 reads as one
// 31-character record: UAS ID (20), operator ID (8), UA type, ID type, broadcast flag.
package stubs.device

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import java.util.UUID

class RemoteIdModule(
    val name: String,
    val address: String = "11:22:33:44:55:66",
    /** What 0xEE01 holds at the start: the whole 31-character record (NULs if not given). */
    record: String = "",
) {
    companion object {
        val SERVICE_UUID: UUID = UUID.fromString("000000ee-0000-1000-8000-00805f9b34fb")
        val UAS_ID_UUID: UUID = UUID.fromString("0000ee01-0000-1000-8000-00805f9b34fb")
        val SN_ID_UUID: UUID = UUID.fromString("0000ee02-0000-1000-8000-00805f9b34fb")
        val RESET_UUID: UUID = UUID.fromString("0000ee03-0000-1000-8000-00805f9b34fb")
        val CLIENT_CONFIG_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        /** Every write the app sends starts with this prefix; the module keeps what follows it. */
        const val WRITE_PREFIX = "2074"
    }

    /** Values by characteristic, as the module answers reads. */
    private val values = linkedMapOf(
        UAS_ID_UUID to record.padEnd(31, '\u0000').take(31).toByteArray(Charsets.ISO_8859_1),
        SN_ID_UUID to ByteArray(0),
        RESET_UUID to "0".toByteArray(),
    )

    /** Everything written, in order: characteristic and the bytes as sent. */
    val writes = mutableListOf<Pair<UUID, ByteArray>>()

    val device: BluetoothDevice get() = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)

    /** The GATT service the module offers, with its three characteristics. */
    fun gattService(): BluetoothGattService {
        val service = BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        for (uuid in values.keys) {
            val characteristic = BluetoothGattCharacteristic(
                uuid,
                BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_WRITE or
                    BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE or BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE,
            )
            characteristic.addDescriptor(
                BluetoothGattDescriptor(CLIENT_CONFIG_UUID, BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE)
            )
            service.addCharacteristic(characteristic)
        }
        return service
    }

    /** The advertisement a scan reports: the module's device with its name in the scan record. */
    fun scanResult(): ScanResult {
        val nameBytes = name.toByteArray()
        // AD structure: length, type 0x09 (complete local name), name.
        val record = byteArrayOf((nameBytes.size + 1).toByte(), 0x09) + nameBytes
        val parse = ScanRecord::class.java.getDeclaredMethod("parseFromBytes", ByteArray::class.java)
        parse.isAccessible = true
        val scanRecord = parse.invoke(null, record) as ScanRecord
        return ScanResult(device, scanRecord, -50, System.nanoTime())
    }

    /** Answers a read of a characteristic (null for one the module does not have). */
    fun read(uuid: UUID): ByteArray? = values[uuid]?.copyOf()

    /**
     * Takes a write: the bytes after the "2074" prefix are kept as the new value; for 0xEE01 they
     * are the UAS ID, right-aligned behind NULs, and replace only the record's first 20 characters
     * (padded with leading NULs, or cut to 20). Returns false
     * (the write fails) for an unknown characteristic or a write without the prefix.
     */
    fun write(uuid: UUID, value: ByteArray): Boolean {
        writes += uuid to value.copyOf()
        if (uuid !in values) return false
        val text = String(value, Charsets.ISO_8859_1)
        if (!text.startsWith(WRITE_PREFIX)) return false
        val payload = value.copyOfRange(WRITE_PREFIX.length, value.size)
        if (uuid == RESET_UUID && String(payload, Charsets.ISO_8859_1) == "1") {
            values[UAS_ID_UUID] = ByteArray(31)
            values[SN_ID_UUID] = ByteArray(0)
        }
        values[uuid] = if (uuid != UAS_ID_UUID) payload else {
            val id = String(payload, Charsets.ISO_8859_1).trimStart('\u0000').take(20).padStart(20, '\u0000')
            (id + String(values.getValue(UAS_ID_UUID), Charsets.ISO_8859_1).drop(20)).toByteArray(Charsets.ISO_8859_1)
        }
        return true
    }

    /** The UAS ID field (first 20 of the 31 characters of 0xEE01), as the app reads it. */
    fun uasId(): String = String(values.getValue(UAS_ID_UUID), Charsets.ISO_8859_1).take(20)
}
