package com.welvefen.safesky.core.model.rid

import com.welvefen.safesky.core.model.BaseAircraft
import com.welvefen.safesky.core.model.DroneId
import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.text.toHexString

// Formats the time passed since start as mm:ss
private fun elapsed(start: Long) : String {
    // Minutes are not wrapped into hours, so 61 minutes prints as 61:00.
    val timeMillis = System.currentTimeMillis() - start
    // Seconds are the total seconds minus whole minutes. For example, 125000 ms gives 02:05.
    return "%02d:%02d".format(
        Locale.US,
        TimeUnit.MILLISECONDS.toMinutes(timeMillis),
        TimeUnit.MILLISECONDS.toSeconds(timeMillis) -
                TimeUnit.MINUTES.toSeconds(
                    TimeUnit.MILLISECONDS.toMinutes(timeMillis)
                )
    )
}

// SHA-256 hex digest of the DroneId class name followed by the given value
@OptIn(ExperimentalStdlibApi::class)
internal fun generateUniqueHashId(uniqueValue: String): String {
    // Prefixing the class name keeps this hash apart from a plain hash of the same value.
    val input = "${DroneId::class.java.name}$uniqueValue"
    // Output is always 64 lowercase hex characters.
    return MessageDigest.getInstance("SHA-256").digest(input.toByteArray()).toHexString()
}

/**
 * Both Bluetooth kinds map to BluetoothScan and both Wi-Fi kinds to WifiScan.
 */
internal fun getDataSourceType(transportType: AstmAircraft.TransportType): BaseAircraft.DataSourceType {
    return when (transportType) {
        AstmAircraft.TransportType.BT4 -> BaseAircraft.DataSourceType.BluetoothScan
        AstmAircraft.TransportType.BT5 -> BaseAircraft.DataSourceType.BluetoothScan
        AstmAircraft.TransportType.WiFiBeacon -> BaseAircraft.DataSourceType.WifiScan
        AstmAircraft.TransportType.WiFiNaN -> BaseAircraft.DataSourceType.WifiScan
        else -> BaseAircraft.DataSourceType.Unknown
    }
}
