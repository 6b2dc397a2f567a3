package com.welvefen.safesky.core.model

/**
 * 所有飞行器数据的基类，包含了最基本的数据信息，如名称/id
 *
 * @property flyPath List<Pair<Double, Double>>
 * @property dataSourceType DataSourceType
 * @property productName String
 * @property firstSeen Long
 * @property lastSeen Long
 * @property uniqueId String
 * @property trackDirection Double?
 * @property latitude Double?
 * @property longitude Double?
 * @property height Double?
 * @property horizontalSpeed Double?
 * @constructor
 */
open class BaseAircraft(
    val dataSourceType: DataSourceType = DataSourceType.Unknown,
    open val productName: String,
    open val firstSeen: Long,
    open val lastSeen: Long,

    val uniqueId: String,

    //航向/行驶方向角,度
    val trackDirection: Double? = 0.0,
    val latitude: Double? = 0.0,
    val longitude: Double? = 0.0,
    //相对高度
    val height: Double? = 0.0,//Altitude
    val horizontalSpeed: Double? = 0.0,

    /**
     * 飞行轨迹
     */
    var flyPath: List<Pair<Double, Double>> = emptyList(),
) : ScannerListItem {
    companion object {
        //没有mac地址
        const val ID_NONE = ""
    }

    /**
     * 数据源类型
     */
    enum class DataSourceType {
        /**
         * Used as the dataSourceType when the constructor is not given one.
         */
        Unknown,
        /**
         * The other values record whether the data came from the server, a Bluetooth scan or a
         * Wi-Fi scan.
         */
        RemoteServer,
        BluetoothScan,
        WifiScan
    }
}
