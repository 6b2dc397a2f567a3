/*
 * Drone record shown as a ScannerListItem, holding position, motion and a flight path of
 * coordinate pairs. isDataOutdated is fixed at construction and is true when lastSeen is at least
 * 3000 ms from now in either direction, so the default lastSeen of -1 marks the data outdated.
 */
package com.welvefen.safesky.core.model.datamodel

import com.welvefen.safesky.core.model.ScannerListItem
import kotlin.Pair
import kotlin.math.abs

open class BaseDrone(
    val dataSourceType: DataSourceType = DataSourceType.Unknown,

    val productName: String = "",

    val lastSeen: Long = -1,

    val uniqueId: String = "",

    val trackDirection: Double = 0.0,

    val latitude: Double = 0.0, val longitude: Double = 0.0,

    val height: Double = 0.0,

    val horizontalSpeed: Double = 0.0,

    var flyPath: List<Pair<Double, Double>> = emptyList(),

    @Suppress("MemberVisibilityCanBePrivate")
    val isDataOutdated: Boolean = (abs(System.currentTimeMillis() - lastSeen) >= 3000),
) : ScannerListItem {

    companion object {
        /**
         * Equals the empty default of uniqueId.
         */
        const val ID_NONE = ""
    }

    enum class DataSourceType {
        Unknown,

        /**
         * getDataSourceType never returns this value.
         */
        RemoteServer,

        BluetoothScan,

        WifiScan
    }
}
