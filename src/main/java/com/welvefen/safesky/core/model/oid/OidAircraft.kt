/*
 * Holds one drone track record as an immutable value and passes a subset of it to BaseAircraft.
 * The link type picks the base data source, and any missing drone position, track, height or speed
 * reaches the base as 0.0. The nullable properties keep their nulls here, so callers can still
 * tell an absent reading from a real zero even though the base type only sees the zero. equals and
 * hashCode cover every constructor property in the same order, which keeps them consistent for
 * hash-based collections. toString builds a multi-line report, formatting firstSeen and lastSeen
 * through formatUtc8Millis.
 */
package com.welvefen.safesky.core.model.oid

import com.welvefen.safesky.core.model.BaseAircraft
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Every property has a default, so a record can be built from only the fields that are known.
 * Nullable Doubles mark readings that are absent, and enum properties fall back to their Unknown
 * constant.
 */
data class OidAircraft (
    val distanceFromMe: Double? = null,

    override val firstSeen: Long = 0,
    override val lastSeen: Long = 0,
    override val productName: String = "",
    val signalStrength: Int = -999,
    val connectionType: ConnectionType = ConnectionType.Unknown,
    val macAddressLong: Long = -1,
    val msgDelta: Long = 0,

    val uid: String = "",
    val dataType: Int = 255,
    val version: String = "",
    val sn: String = "",
    val realNameRegInfo: String = "",
    val operationalType: OperationalType = OperationalType.Unknown,
    val droneType: DroneType = DroneType.Unknown,

    val rcLocationType: RcLocationType = RcLocationType.Unknown,

    val rcLongitude: Double? = null,
    val rcLatitude: Double? = null,
    val rcAltitude: Double? = null,
    val droneLongitude: Double? = null,
    val droneLatitude: Double? = null,
    val flightPathAngle: Double? = null,
    val groundSpeed: Double? = null,
    val relativeAltitude: Double? = null,
    val verticalSpeed: Double? = null,
    val geodeticAltitude: Double? = null,
    val pressureAltitude: Double? = null,

    val droneStatus: DroneStatus = DroneStatus.Unknown,
    val coordinateType: CoordinateType = CoordinateType.Unknown,
    val horizontalAccuracy: HorizontalAccuracy = HorizontalAccuracy.Unknown,
    val verticalAccuracy: VerticalAccuracy = VerticalAccuracy.Unknown,
    val speedAccuracy: SpeedAccuracy = SpeedAccuracy.Unknown,
    val timestamp: Long? = null,
    val timestampAccuracy: TimestampAccuracy = TimestampAccuracy.Unknown

)
    : BaseAircraft(
    dataSourceType = when(connectionType){
    // This when is an expression with no else branch, so it compiles only while every
    // ConnectionType constant has a branch; adding a constant forces a mapping to be chosen here.
    ConnectionType.Unknown -> {
        BaseAircraft.DataSourceType.Unknown
    }
    ConnectionType.Bluetooth4 -> {
        BaseAircraft.DataSourceType.BluetoothScan
    }
    // Bluetooth4 and Bluetooth5 both become BluetoothScan, so the base type cannot tell them
    // apart; only connectionType keeps the version.
    ConnectionType.Bluetooth5 -> {
        BaseAircraft.DataSourceType.BluetoothScan
    }
    ConnectionType.WiFi -> {
        BaseAircraft.DataSourceType.WifiScan
    }
},
    productName = productName,
    firstSeen = firstSeen,
    lastSeen = lastSeen,
    uniqueId = uid,
    trackDirection = flightPathAngle ?: 0.0,
    latitude = droneLatitude ?: 0.0,
    longitude = droneLongitude ?: 0.0,
    height = relativeAltitude ?: 0.0,
    horizontalSpeed = groundSpeed ?: 0.0
){

    // Compares all constructor properties. Every value handed to BaseAircraft is computed from
    // properties checked here (connectionType, productName, firstSeen, lastSeen, uid and the drone
    // position and motion fields), so two equal objects also built their base parts from equal
    // inputs.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OidAircraft) return false

        // Doubles are compared as boxed objects (equals semantics, not IEEE 754)
        if ((distanceFromMe as Any?) != (other.distanceFromMe as Any?)) return false
        if (firstSeen != other.firstSeen) return false
        if (lastSeen != other.lastSeen) return false
        if (productName != other.productName) return false
        if (signalStrength != other.signalStrength) return false
        if (connectionType != other.connectionType) return false
        if (macAddressLong != other.macAddressLong) return false
        if (msgDelta != other.msgDelta) return false
        if (uid != other.uid) return false
        if (dataType != other.dataType) return false
        if (version != other.version) return false
        if (sn != other.sn) return false
        if (realNameRegInfo != other.realNameRegInfo) return false
        if (operationalType != other.operationalType) return false
        if (droneType != other.droneType) return false
        if (rcLocationType != other.rcLocationType) return false
        // Worked case of the boxed comparison: two NaN readings compare equal here, while 0.0 and
        // -0.0 do not. This matches how Double.hashCode treats the same values below.
        if ((rcLongitude as Any?) != (other.rcLongitude as Any?)) return false
        if ((rcLatitude as Any?) != (other.rcLatitude as Any?)) return false
        if ((rcAltitude as Any?) != (other.rcAltitude as Any?)) return false
        if ((droneLongitude as Any?) != (other.droneLongitude as Any?)) return false
        if ((droneLatitude as Any?) != (other.droneLatitude as Any?)) return false
        if ((flightPathAngle as Any?) != (other.flightPathAngle as Any?)) return false
        if ((groundSpeed as Any?) != (other.groundSpeed as Any?)) return false
        if ((relativeAltitude as Any?) != (other.relativeAltitude as Any?)) return false
        if ((verticalSpeed as Any?) != (other.verticalSpeed as Any?)) return false
        if ((geodeticAltitude as Any?) != (other.geodeticAltitude as Any?)) return false
        if ((pressureAltitude as Any?) != (other.pressureAltitude as Any?)) return false
        if (droneStatus != other.droneStatus) return false
        if (coordinateType != other.coordinateType) return false
        if (horizontalAccuracy != other.horizontalAccuracy) return false
        if (verticalAccuracy != other.verticalAccuracy) return false
        if (speedAccuracy != other.speedAccuracy) return false
        // timestamp is a Long?, so == compares the values and treats two nulls as equal.
        if (timestamp != other.timestamp) return false
        return timestampAccuracy == other.timestampAccuracy
    }

    // Folds the properties in the same order as equals, multiplying by 31 at each step. Int
    // overflow wraps silently, which does no harm for hashing. A null field contributes 0, the
    // same as a value whose hash is 0; equals still tells those apart.
    override fun hashCode(): Int {
        var result = distanceFromMe?.hashCode() ?: 0
        result = 31 * result + firstSeen.hashCode()
        result = 31 * result + lastSeen.hashCode()
        result = 31 * result + productName.hashCode()
        result = 31 * result + signalStrength.hashCode()
        result = 31 * result + connectionType.hashCode()
        result = 31 * result + macAddressLong.hashCode()
        result = 31 * result + msgDelta.hashCode()
        result = 31 * result + uid.hashCode()
        result = 31 * result + dataType.hashCode()
        result = 31 * result + version.hashCode()
        result = 31 * result + sn.hashCode()
        result = 31 * result + realNameRegInfo.hashCode()
        result = 31 * result + operationalType.hashCode()
        result = 31 * result + droneType.hashCode()
        result = 31 * result + rcLocationType.hashCode()
        // Double.hashCode is derived from the bit pattern, so it agrees with the boxed equals: all
        // NaN readings hash alike, and 0.0 and -0.0 can hash differently.
        result = 31 * result + (rcLongitude?.hashCode() ?: 0)
        result = 31 * result + (rcLatitude?.hashCode() ?: 0)
        result = 31 * result + (rcAltitude?.hashCode() ?: 0)
        result = 31 * result + (droneLongitude?.hashCode() ?: 0)
        result = 31 * result + (droneLatitude?.hashCode() ?: 0)
        result = 31 * result + (flightPathAngle?.hashCode() ?: 0)
        result = 31 * result + (groundSpeed?.hashCode() ?: 0)
        result = 31 * result + (relativeAltitude?.hashCode() ?: 0)
        result = 31 * result + (verticalSpeed?.hashCode() ?: 0)
        result = 31 * result + (geodeticAltitude?.hashCode() ?: 0)
        result = 31 * result + (pressureAltitude?.hashCode() ?: 0)
        result = 31 * result + droneStatus.hashCode()
        result = 31 * result + coordinateType.hashCode()
        result = 31 * result + horizontalAccuracy.hashCode()
        result = 31 * result + verticalAccuracy.hashCode()
        result = 31 * result + speedAccuracy.hashCode()
        result = 31 * result + (timestamp?.hashCode() ?: 0)
        result = 31 * result + timestampAccuracy.hashCode()
        return result
    }

    // trimIndent removes the smallest common leading indent and the blank first and last lines.
    // Every template line must keep the same indent, or the extra spaces show up in the output.
    override fun toString(): String {
        // Each coordinate goes through %f with Locale.US, which gives a dot as the separator and
        // six decimals, so 116.4 becomes 116.400000. The other Doubles print with their default
        // toString. timestamp prints as a raw number, unlike firstSeen and lastSeen.
        return """
                DistanceFromMe: $distanceFromMe
                FirstSeen: ${formatUtc8Millis(firstSeen)}
                LastSeen: ${formatUtc8Millis(lastSeen)}
                ProductName: $productName
                SignalStrength: $signalStrength
                ConnectionType: ${connectionType.name}
                MacAddressLong: $macAddressLong
                MsgDelta: ${msgDelta}ms
                UID: $uid
                唯一产品识别码: $sn
                实名登记标志: $realNameRegInfo
                无人驾驶航空器系统运行类别: ${operationalType.description}
                无人驾驶航空器分类: ${droneType.description}
                无人驾驶航空器遥控站位置类型: ${rcLocationType.description}
                无人驾驶航空器遥控站经度: ${String.format(Locale.US, "%f", rcLongitude)}
                无人驾驶航空器遥控站纬度: ${String.format(Locale.US, "%f", rcLatitude)}
                无人驾驶航空器遥控站高度: ${String.format(Locale.US, "%f", rcAltitude)}
                无人驾驶航空器经度: ${String.format(Locale.US, "%f", droneLongitude)}
                无人驾驶航空器纬度: ${String.format(Locale.US, "%f", droneLatitude)}
                航迹角: $flightPathAngle
                地速: $groundSpeed
                相对高度: $relativeAltitude
                垂直速度: $verticalSpeed
                大地高度: $geodeticAltitude
                气压高度: $pressureAltitude
                运行状态: ${droneStatus.description}
                坐标系类型: ${coordinateType.description}
                水平精度: ${horizontalAccuracy.description}
                垂直精度: ${verticalAccuracy.description}
                速度精度: ${speedAccuracy.description}
                时间戳: $timestamp
                时间戳精度: ${timestampAccuracy.description}
            """.trimIndent()
    }

    // Formats epoch milliseconds as wall-clock time at a fixed +08:00 offset, whatever the
    // device's zone. For example, the default firstSeen of 0 prints as 1970.01.01 08:00:00, and
    // negative input gives times before the epoch.
    fun formatUtc8Millis(utcMillis: Long): String {
        // A fixed-offset zone has no daylight-saving rules, so every instant shifts by exactly
        // eight hours.
        val utc8 = ZoneId.of("UTC+8")
        // A new formatter is built on each call. HH is the 24-hour clock and the pattern drops
        // milliseconds, so instants within the same second print identically.
        val formatter = DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm:ss").withZone(utc8)
        return formatter.format(Instant.ofEpochMilli(utcMillis))
    }
}
