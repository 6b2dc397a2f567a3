/*
 * Keeps a map from 48-bit MAC values to OidAircraft snapshots built from received OID broadcasts.
 * Each onOidDataReceived call logs the raw bytes. It then moves to a background coroutine,
 * converts the MAC string to a Long, fetches or creates that entry, parses the bytes with
 * OidDataParser and passes the result to applyOidFields. applyOidFields works out the distance
 * from lastLocation and a model name, then stores a new copy of the aircraft under its MAC.
 * Callers read the live map through getAircraftByMac while updates keep running.
 */
package unnamed

import android.location.Location
import com.welvefen.safesky.core.model.oid.ConnectionType
import com.welvefen.safesky.core.model.oid.OidAircraft
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import unnamed.OidDataParser.OidDataFields
import java.nio.ByteBuffer
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * OID 飞机追踪器
 *
 * 解析接收到的 OID 数据并更新 [aircraftByMac]
 *
 * 职责：
 * - 维护 MAC 地址 → [OidAircraft] 的映射
 * - 提供线程安全的读取接口
 */
class OidAircraftTracker {

    // MAC 地址 → OidAircraft 的映射表（线程安全）
    private val aircraftByMac = ConcurrentHashMap<Long, OidAircraft>()
    
    // 协程作用域
    private val scope = CoroutineScope(SupervisorJob())
    
    // 缓存的位置信息（线程安全）
    @Volatile
    var lastLocation: Location? = null
    
    /**
     * 计算与当前位置的距离
     * @param myLocation 当前位置
     * @param oid OID数据
     * @return 距离，单位为米，如果无法计算则返回null
     */
    internal fun calculateDistance(myLocation: Location?, oid: OidDataFields): Double? {
        // A distance needs both ends, so a null myLocation or a missing latitude, longitude or
        // altitude in the frame yields null instead of a number.
        val lat = oid.latitude  // 从OID数据中获取纬度
        val lon = oid.longitude // 从OID数据中获取经度
        val alt = oid.altitude  // 从OID数据中获取海拔

        // 检查必要的数据是否存在
        if (myLocation == null || lat == null || lon == null || alt == null) return null

        // 创建目标位置对象
        val targetLocation = Location("").apply {
            latitude = lat
            longitude = lon

            altitude = alt
        }

        // 计算距离
        val distance = myLocation.distanceTo(targetLocation)
        // distanceTo gives metres as a Float, which is widened here to match the Double field on
        // OidAircraft.
        return distance.toDouble()
    }

    /**
     * 获取当前追踪的 OID 飞机列表（MAC → OidAircraft）。
     * 返回 ConcurrentHashMap 本身（以只读 Map 类型暴露），读取时请注意线程安全。
     */
    fun getAircraftByMac(): Map<Long, OidAircraft> = aircraftByMac

    /**
     * 解析 MAC 地址字符串为 Long 类型
     *
     * @param macAddress MAC 地址字符串，例如 "00:11:22:33:44:55"
     * @return MAC 地址的 Long 表示，如果格式无效返回 0L
     */
    internal fun parseMacAddress(macAddress: String): Long {
        // 移除所有非十六进制字符（保留 0-9, a-f, A-F）
        val cleanHex = macAddress.filter { it.isDigit() || it in 'a'..'f' || it in 'A'..'F' }

        // MAC 地址应该是 12 个十六进制字符
        if (cleanHex.length != 12) {
            // Separators are removed first, so "00:11:22:33:44:55" passes. Any string that leaves
            // other than 12 hex digits, such as one with only 10, is logged and mapped to 0L.
            ErrorLogger2.log("Invalid MAC address: ", macAddress)
            return 0L
        }

        // Twelve hex digits fit in 48 bits, so this cannot overflow a Long; "00:11:22:33:44:55"
        // becomes 0x001122334455, which is 73588229205.
        return cleanHex.toLong(16)
    }

    /**
     * The lookup table is tried first. Only IDs of at least 8 characters go on to prefix and
     * product-code matching, and null, empty or unmatched IDs give an empty string.
     */
    internal fun identifyDroneModel(droneId: String?): String {
        if (droneId.isNullOrEmpty()) {
            return ""
        }

        // 1. 优先通过查表匹配 (DroneModelLookup)
        // 如果表中有精确记录，直接返回
        val modelFromTable = DroneModelLookup.lookup(droneId)
        if (modelFromTable != null) {
            return modelFromTable
        }

        // 2. 回退逻辑：检查前缀和产品代码
        if (droneId.length < 8) {
            return ""
        }

        // 特殊前缀处理
        if (droneId.startsWith("ARCGRMTE")) {
            return "Acme DroneID (Legacy)"
        }

        if (droneId.length >= 8) {
            // 前 4 位为数字 2074 时，按第 5..7 位的产品代码识别
            if (droneId.take(4).toIntOrNull() == 2074) {
                 // The earlier length check guarantees that index 7 exists. For "2074ANG1..." the
                 // slice covers indices 5 to 7, giving "NG1", and the character at index 4 is
                 // skipped.
                 val codeSlice = droneId.substring(5, 8)
                 
                 when(codeSlice) {
                     "NG1" -> return "Acme DroneID (Global)"
                     "NL1" -> return "Acme DroneID (Local)"
                     "RG1" -> return "Acme DroneID"
                     "RL1" -> return "Acme DroneID"
                     "BB1" -> return "Acme DroneID Mini"
                     "BD1" -> return "Acme DroneID Mini DBD"
                     "ND1" -> return "Acme DroneID DBD"
                 }
            }
        }

        return ""
    }

    /**
     * 当蓝牙接收到 OID 数据时调用
     *
     * @param macAddress Advertisement Address（MAC）或 Random Address
     * @param rssi Advertisement frame RSSI
     * @param timestamp 接收时间戳
     * @param connectionType 连接类型
     * @param rawBytes 原始 OID 数据
     */
    fun onOidDataReceived(macAddress: String, rssi: Int, timestamp: Long, connectionType: ConnectionType, rawBytes: ByteBuffer) {

        AppLogger.i(
            """
            开始解析来自 $macAddress 的 OID data。
            bytes: ${dumpBuffer(rawBytes)}
            """.trimIndent()

        )

        // 在后台协程中解析和更新
        scope.launch(Dispatchers.Default) {

            val macAddressLong = parseMacAddress(macAddress)
            // Holding the map's monitor across lookup, parse and write serialises the updates
            // launched here, so two packets for one MAC cannot both start from the same old entry.
            synchronized(aircraftByMac) {
            // A MAC seen for the first time gets firstSeen and lastSeen from this packet and a
            // random aircraftId. It enters the map only when applyOidFields stores the copy.
            val aircraft = aircraftByMac[macAddressLong] ?: OidAircraft(
                firstSeen = timestamp,
                lastSeen = timestamp,
                connectionType = connectionType,
                macAddressLong = macAddressLong,
                aircraftId = UUID.randomUUID().toString()
            )

            val oidDataFields = OidDataParser.parse(rawBytes)

            AppLogger.i(
                    """
                已解析来自 $macAddress 的 OID data。
                $oidDataFields
                """.trimIndent()
            )

            // rssi and the timestamp come from the radio callback, not from the parsed frame.
            applyOidFields(aircraft, oidDataFields, rssi = rssi, now = timestamp)
            }
        }
    }

    /**
     * 把扫描到的OID信号更新到映射表中
     *
     * 用解析得到的 OidDataFields 更新对应的
     * [aircraftByMac] 条目
     *
     * @receiver OidAircraftTracker
     * @param aircraft OidAircraft Object
     * @param oidDataFields 还原出可用数据的 OID Frame fields
     * @param rssi 信号强度
     * @param now 接收时间戳
     */
    private fun applyOidFields(
        aircraft: OidAircraft,
        oidDataFields: OidDataFields,
        rssi: Int,
        now: Long
    ) {

        val timeSinceLastSeen = now - aircraft.lastSeen

        // 读取目前用户设备的位置信息
        val location = lastLocation

        // 计算用户设备与无人机的距离，单位是m
        val distance = calculateDistance(location, oidDataFields)

        // 识别无人机型号
        val identifiedDroneName = identifyDroneModel(oidDataFields.droneId)

        // 更新状态
        val updated = aircraft.copy(
            detectionSourceName = identifiedDroneName,
            lastSeen = now,
            rssi = rssi,
            timeSinceFirstSeenMs = now - aircraft.firstSeen,
            distanceFromUser = distance,
            // 透传 OID Frame 字段
            protocolVersion = oidDataFields.protocolVersion,
            droneId = oidDataFields.droneId,
            operatorId = oidDataFields.operatorId,
            operationalType = oidDataFields.operationalType,
            droneType = oidDataFields.droneType,
            rcLocationType = oidDataFields.rcLocationType,
            rcLatitude = oidDataFields.rcLatitude,
            rcLongitude = oidDataFields.rcLongitude,
            heightAgl = oidDataFields.heightAgl,
            longitude = oidDataFields.longitude,
            latitude = oidDataFields.latitude,
            heading = oidDataFields.heading,
            speedHorizontal = oidDataFields.speedHorizontal,
            rcAltitude = oidDataFields.rcAltitude,
            yawAngle = oidDataFields.yawAngle,
            altitude = oidDataFields.altitude,
            speedVertical = oidDataFields.speedVertical,
            droneStatus = oidDataFields.droneStatus,
            coordinateType = oidDataFields.coordinateType,
            horizontalAccuracy = oidDataFields.horizontalAccuracy,
            verticalAccuracy = oidDataFields.verticalAccuracy,
            speedAccuracy = oidDataFields.speedAccuracy,
            timestampMillis = oidDataFields.timestampMillis,
            timestampAccuracy = oidDataFields.timestampAccuracy,
        )

        // Each packet replaces the whole value with a new copy, so every listed frame field
        // overwrites the previous value, null ones included. With firstSeen 1000 and now 4500,
        // timeSinceFirstSeenMs becomes 3500.
        aircraftByMac[updated.macAddressLong] = updated
    }
}
