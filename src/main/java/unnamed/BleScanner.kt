/*
 * Runs a Bluetooth LE scan that matches advertisements carrying fixed service data for one UUID,
 * checks the layout of each scan record and hands matching ones to the OidAircraftTracker
 * listener. startScan and stopScan are paired through the scanning flag, so a scan is started once
 * until stopScan or a scan failure clears the flag. The callback marks a result as Bluetooth5 when
 * it arrives on the coded PHY and as Bluetooth4 otherwise. It then passes on the MAC address,
 * RSSI, receive time and a read-only buffer positioned after the first six bytes. The scan
 * permission is checked on Android 12 and later.
 */
package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.ParcelUuid
import androidx.core.content.ContextCompat
import com.welvefen.safesky.core.model.oid.ConnectionType
import java.nio.ByteBuffer
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

/**
[startScan] starts a BLE scan filtered by service data.
Scan results are validated and forwarded in [scanCallback].
 */
@SuppressLint("MissingPermission")
class BleScanner(private val appContext: Application, private val listener: OidAircraftTracker) {
    private val bluetoothManager =
        appContext.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
    private val bluetoothAdapter: BluetoothAdapter? = bluetoothManager?.adapter
    /**
     * Fetched again on every access instead of cached at construction, since the platform returns
     * null while Bluetooth is off.
     */
    private val leScanner: BluetoothLeScanner?
        get() = bluetoothAdapter?.bluetoothLeScanner
    /**
     * True from a successful startScan until stopScan or onScanFailed, which keeps startScan from
     * registering the callback twice.
     */
    private val scanning = AtomicBoolean(false)

    private fun hasScanPermission(): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContextCompat.checkSelfPermission(
                appContext, Manifest.permission.BLUETOOTH_SCAN
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            true // 在 Android 12 之前，无需明确地获取 SCAN 权限。
        }

    fun isBluetoothEnabled(): Boolean = bluetoothAdapter?.isEnabled == true

    fun startScan() {
        val leScanner = this.leScanner
        // If any condition fails the call does nothing and scanning stays false.
        if (bluetoothAdapter != null &&
            leScanner != null &&
            bluetoothAdapter.isEnabled &&
            hasScanPermission()
        ) {
            val filter = ArrayList<ScanFilter>()
            // Only advertisements whose service data for this UUID matches serviceData pass the
            // platform filter.
            filter.add(ScanFilter.Builder()
                .setServiceData(serviceParcelUuid, serviceData).build())

            val settings: ScanSettings = ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .apply {
                    // Non-legacy scanning on all PHYs is enabled only when both coded PHY and
                    // extended advertising are supported; otherwise the default legacy scan is
                    // used.
                    if (
                        bluetoothAdapter.isLeCodedPhySupported &&
                        bluetoothAdapter.isLeExtendedAdvertisingSupported) {
                        setLegacy(false)
                        setPhy(ScanSettings.PHY_LE_ALL_SUPPORTED)
                    }
                }
                .build()

            // Filter and settings are built on every call, but the scan starts only when the flag
            // flips from false to true.
            if (scanning.compareAndSet(false, true)) {
                leScanner.startScan(filter, settings, scanCallback)
            }
        }
    }

    fun stopScan() {
        val leScanner = this.leScanner
        // The flag is cleared first. If Bluetooth is off or the permission is missing, the
        // platform stop call is skipped but the flag still ends up false.
        if (scanning.compareAndSet(true, false) &&
            leScanner != null &&
            bluetoothAdapter != null &&
            bluetoothAdapter.isEnabled &&
            hasScanPermission()
        ) {
            leScanner.stopScan(scanCallback)
        }
    }

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            result ?: return
            bluetoothAdapter ?: return

            val scanRecord = result.scanRecord ?: return

            // The coded PHY counts only when the adapter supports it; any other primary PHY gives
            // Bluetooth4.
            val connectionType = if (bluetoothAdapter.isLeCodedPhySupported &&
                result.primaryPhy == BluetoothDevice.PHY_LE_CODED) {
                ConnectionType.Bluetooth5
            } else {
                ConnectionType.Bluetooth4
            }

            val bytes = scanRecord.bytes

            val buffer = ByteBuffer.wrap(bytes).asReadOnlyBuffer()

            // Skip the first six bytes of the scan record.
            buffer.get(ByteArray(6))

            // Absolute gets read bytes 6, 7 and 8 without moving the position, so the buffer
            // passed on still starts at offset 6.
            val deviceType = buffer.get(buffer.position())
            val versionNumber = buffer.get(buffer.position() + 1)
            val dataByteCount = buffer.get(buffer.position() + 2).toUByte().toInt()

            // Bytes after offset 6, minus six. For a 40-byte record, 34 remain, so
            // availableByteCount is 28 and byte 8 must equal 28.
            val availableByteCount = buffer.remaining() - 6

            // Results that fail either check are dropped without notice.
            if (deviceType == 0xff.toByte() && availableByteCount == dataByteCount) {
                val macAddress = result.device.address
                val lastBleTime = System.currentTimeMillis()
                listener.onOidDataReceived(
                    macAddress,
                    result.rssi,
                    lastBleTime,
                    connectionType,
                    buffer
                )
            }
        }

        override fun onBatchScanResults(results: MutableList<ScanResult>?) {
        }

        // Resets the flag so a later startScan can try again.
        override fun onScanFailed(errorCode: Int) {
            scanning.set(false)
        }
    }

    companion object {
        private val TAG = BleScanner::class.java.simpleName
        private val SERVICE_UUID = UUID.fromString("0000fffa-0000-1000-8000-00805f9b34fb")
        private val serviceParcelUuid = ParcelUuid(SERVICE_UUID)
        private val serviceData = byteArrayOf(0x0d)
    }
}
