package unnamed

import android.annotation.SuppressLint
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler

/**
 * Scans Wi-Fi beacons for Remote ID (ASTM F3411 / Open Drone ID): a vendor-specific element
 * (id 221) with OUI FA:0B:BC and type 0x0D, then a message counter and a message pack. Broadcasts
 * are received on [handler]'s thread, or the main thread when it is null.
 */
@SuppressLint("MissingPermission")
class WifiScanner(private val application: Application, private val locationHolder: LocationHolder, private val handler: Handler?) {
    private val wifiManager = application.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager

    @Volatile
    var isRunning = false
        private set

    val isEnabled: Boolean get() = wifiManager?.isWifiEnabled == true

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!isRunning) return
            wifiManager?.scanResults?.forEach { onScanResult(it) }
            // Scans again while running; the system throttles how often this starts one.
            wifiManager?.startScan()
        }
    }

    fun start() {
        if (isRunning || wifiManager == null) return
        isRunning = true
        application.registerReceiver(receiver, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION), null, handler)
        wifiManager.startScan()
    }

    fun stop() {
        if (!isRunning) return
        isRunning = false
        application.unregisterReceiver(receiver)
    }

    private fun onScanResult(result: ScanResult) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return
        result.informationElements.filter { it.getId() == VENDOR_SPECIFIC }.forEach { element ->
            val buffer = element.getBytes()
            val bytes = ByteArray(buffer.remaining()).also { buffer.duplicate().get(it) }
            // OUI (3), vendor type (1), counter (1), then the message pack.
            if (bytes.size < 5 + 3 + BleScannerHolder.MESSAGE_SIZE) return@forEach
            if ((bytes[0].toInt() and 0xFF) != 0xFA || (bytes[1].toInt() and 0xFF) != 0x0B ||
                (bytes[2].toInt() and 0xFF) != 0xBC || bytes[3].toInt() != BleScannerHolder.APP_CODE) return@forEach
            BleScannerHolder.receive(locationHolder, result.BSSID, "Beacon", result.level, result.timestamp * 1000,
                bytes[4].toInt() and 0xFF, bytes, 5)
        }
    }

    companion object {
        private const val VENDOR_SPECIFIC = 221
    }
}
