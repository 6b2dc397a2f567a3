/*
 * Helpers for drone records: a minutes:seconds formatter for elapsed time, a SHA-256 identifier
 * hash, and a mapping from transport type to data source.
 */
package com.welvefen.safesky.core.model.datamodel

import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.TimeUnit

@Suppress("SameParameterValue")
private fun elapsed(start: Long): String {
    // Minutes are whole minutes, and seconds are what is left over, so 125000 ms formats as 02:05.
    val diff = System.currentTimeMillis() - start
    return String.format(
        Locale.US,
        "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(diff),
        TimeUnit.MILLISECONDS.toSeconds(diff) - TimeUnit.MINUTES.toSeconds(
            TimeUnit.MILLISECONDS.toMinutes(
                diff
            )
        )
    )
}

// SHA-256 hex digest of the DroneId class name followed by the given value
@OptIn(ExperimentalStdlibApi::class)
internal fun generateUniqueHashId(uniqueValue: String): String {
    // With the class name as a prefix, the same value yields a different digest than hashing it
    // alone; the output is 64 hex characters.
    val digest = MessageDigest.getInstance("SHA-256")
        .digest("${DroneId::class.java.name}$uniqueValue".toByteArray(Charsets.UTF_8))
    return digest.toHexString()
}

internal fun getDataSourceType(transportType: AstmAircraft.TransportType): BaseDrone.DataSourceType {
    // Only BT4, BT5, WiFiNaN and WiFiBeacon map to a known source; every other transport type
    // falls to Unknown.
    return when (transportType) {
        AstmAircraft.TransportType.BT4,
        AstmAircraft.TransportType.BT5 -> BaseDrone.DataSourceType.BluetoothScan

        AstmAircraft.TransportType.WiFiNaN,
        AstmAircraft.TransportType.WiFiBeacon -> BaseDrone.DataSourceType.WifiScan

        else -> BaseDrone.DataSourceType.Unknown
    }
}
