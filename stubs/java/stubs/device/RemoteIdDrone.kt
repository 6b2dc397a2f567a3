// Stand-in for a drone broadcasting Bluetooth Remote ID (ASTM F3411 / Open Drone ID). Not part of the
// app: tests and the start command hand its advertisements to the scan callbacks that Robolectric's
// Bluetooth LE scanner shadow holds. Each frame is service data 0xFFFA: application code 0x0D, a
// message counter, and a message pack with a Basic ID (serial number) and a Location message.
package stubs.device

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import java.nio.ByteBuffer
import java.nio.ByteOrder

class RemoteIdDrone(
    val serial: String,
    val address: String,
    var latitude: Double,
    var longitude: Double,
    var height: Double = 50.0,
    var speed: Double = 5.0,
    var track: Int = 90,
) {
    private var counter = 0

    /** Moves the drone by the given degrees (a few metres per 0.00001). */
    fun move(dLatitude: Double, dLongitude: Double) {
        latitude += dLatitude
        longitude += dLongitude
    }

    /** The next advertisement a scan reports, with a new counter. */
    fun scanResult(): ScanResult {
        counter = (counter + 1) and 0xFF
        val pack = ByteBuffer.allocate(3 + 2 * 25).order(ByteOrder.LITTLE_ENDIAN)
        pack.put(0xF2.toByte()).put(25).put(2)
        // Basic ID: type 0, ID type 1 (serial number), UA type 2 (helicopter or multirotor), 20 ASCII bytes.
        pack.put(0x02).put(0x12).put(serial.toByteArray().copyOf(20)).put(ByteArray(3))
        // Location: type 1, status 2 (airborne), height above takeoff, track < 180 or +180.
        pack.put(0x12).put(((2 shl 4) or (if (track >= 180) 0x02 else 0)).toByte()).put((track % 180).toByte())
            .put((speed / 0.25).toInt().toByte()).put(0)
            .putInt(Math.round(latitude * 1e7).toInt()).putInt(Math.round(longitude * 1e7).toInt())
            .putShort(alt(height + 20)).putShort(alt(height + 20)).putShort(alt(height))
            .put(0x4B).put(0x44).putShort(0).put(0x01).put(0)
        val data = byteArrayOf(0x0D, counter.toByte()) + pack.array()
        // AD structure: length, type 0x16 (service data, 16-bit UUID), UUID 0xFFFA little-endian, data.
        val record = byteArrayOf((data.size + 3).toByte(), 0x16, 0xFA.toByte(), 0xFF.toByte()) + data
        val parse = ScanRecord::class.java.getDeclaredMethod("parseFromBytes", ByteArray::class.java)
        parse.isAccessible = true
        val scanRecord = parse.invoke(null, record) as ScanRecord
        return ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), scanRecord, -60, System.nanoTime())
    }

    private fun alt(metres: Double): Short = ((metres + 1000) / 0.5).toInt().toShort()
}
