/*
 * Turns a receiver-side AircraftObject into an immutable AstmAircraft snapshot whose nested data
 * classes hold connection, identification, location, system and operator data as display-ready
 * strings and numbers. The companion createFrom reads each source section, fills defaults when a
 * section is null, converts boot-clock nanosecond timestamps to wall-clock milliseconds and works
 * out the online flag. The primary constructor then feeds BaseAircraft: getDataSourceType picks
 * the data source from the transport type, generateUniqueHashId hashes the MAC address into
 * uniqueId, and position, heading, height and speed come from the location. Because hashing needs
 * SHA-256, both the constructor and createFrom declare NoSuchAlgorithmException.
 */
package com.welvefen.safesky.core.model.rid

import android.os.SystemClock
import com.welvefen.safesky.core.model.BaseAircraft
import com.welvefen.safesky.core.model.DroneId
import com.welvefen.safesky.core.model.FlyPath
import java.security.NoSuchAlgorithmException
import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.text.toHexString

// Formats the time passed since start as mm:ss
private fun elapsed(start: Long) : String {
    val timeMillis = System.currentTimeMillis() - start
    // Seconds are total seconds minus whole minutes, so 125000 ms gives 2 and 5, printed "02:05".
    // Minutes are not capped, so 100 minutes prints "100:00".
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
    // The same value always hashes to the same id, so an aircraft keeps its uniqueId across
    // snapshots. An empty value hashes the class name alone, so all such inputs share one id.
    val input = "${DroneId::class.java.name}$uniqueValue"
    // SHA-256 yields 32 bytes, printed as 64 lowercase hex characters. getInstance is the call
    // that can throw NoSuchAlgorithmException.
    return MessageDigest.getInstance("SHA-256").digest(input.toByteArray()).toHexString()
}

/**
 * Both Bluetooth variants map to BluetoothScan and both Wi-Fi variants map to WifiScan; only
 * Unknown reaches the else branch. createFrom never yields WiFiNaN, so that case is reached only
 * by direct construction.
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

/**
 * Superclass fields are filled from constructor arguments before the body runs. productName is
 * empty, and firstSeen, lastSeen and flyPath start at zero or empty. trackDirection is direction %
 * 360, which keeps the sign, so 370 gives 10 and -10 stays -10. height is relativeHeight rounded
 * half-up to one decimal through its decimal string, so 12.35 gives 12.4 and 12.34 gives 12.3.
 */
@Suppress("unused")
data class AstmAircraft @Throws(NoSuchAlgorithmException::class) constructor(

    /*
    * Локальный MAC-адрес используемый приемником для идентификации сетевого интерфейса дрона
    */
    val macAddress: String,

    /*
    * Идентификатор аппарата (UAS ID)
    */
    val imei: String,

    /*
    * Индентификатор аппарата
    */
    val macAddressLong: Long,

    /*
    * Тип транспорта BT4, BT5, WiFi для связи аппарата с приемником
    */
    val transportType: TransportType,

    /*
    * Сигнальная информация приема сообщений аппарата
    */
    val connection: Connection,

    /*
    * Данные аппарата и его оператора
    */
    val identification1: Identification,
    val identification2: Identification,

    /*
    * Копии данных аппарата
    */
    val id1Shadow: Identification,
    val id2Shadow: Identification,

    /*
    * Данные расположения аппарата
    */
    val location: Location,

    /*
    * Данные аутентификации аппарта
    */
    val authentication: AuthenticationData,

    /*
    * Данные о сообщении SelfId аппарта
    */
    val selfId: SelfIdData,

    /*
    * Данные системы
    */
    val system: System,

    /*
    * Данные оператора
    */
    val operator: DroneOperator,

    /*
    * Список позиций дрона за последние 10 минут
    */
    val locationPast10minutes: List<FlyPath>,

    /*
    * Статус отслеживаемого аппарта
    */
    val online: Boolean,

    val deviceName: String

) : BaseAircraft(
    dataSourceType = getDataSourceType(transportType),
    productName = "",
    firstSeen = 0,
    lastSeen = 0,
    uniqueId = generateUniqueHashId(macAddress),
    trackDirection = location.direction % 360,
    latitude = location.latitude,
    longitude = location.longitude,
    height = java.math.BigDecimal.valueOf(location.relativeHeight).setScale(1, java.math.RoundingMode.HALF_UP).toDouble(),
    horizontalSpeed = location.speedHorizontal,
    flyPath = listOf()
) {

    /**
     * These defaults differ from the ones createFrom supplies when connection data is missing:
     * there rssi becomes 0, not -100. timestampMillis is a wall-clock estimate derived from
     * timestampNano, which keeps the raw boot-relative value.
     */
    data class Connection(
        val transportType: String = "-",
        val rssi: Int = -100,
        val macAddress: String = "-",

        // Timestamp в милисекундах (записан согласно времени устройства)
        val timestampMillis: Long = 0L,

        // Timestamp в наносекундах,
        // работает без перезапуска (количество наносекунд от запуска устройства)
        val timestampNano: Long = 0L,

        // Первый полученый TimeStamp в сессии
        val firstSeen: Long = 0L,

        // Последний полученый TimeStamp в сессии
        val lastSeen: Long = 0L,

        val msgDelta: Long = 0L
    )

    // Idn
    data class Identification(
        val idType: String = "-",
        val uaType: String = "-",
        val uasId: String = "-"
    )

    // Loc
    data class Location(
        val distance: Double = -1.0,
        val status: String = "-",
        val latitude: Double = 0.0,
        val longitude: Double = 0.0,
        val relativeHeight: Double = 0.0,
        val heightType: String = "",
        val direction: Double = 0.0,
        val altitudePressure: Double = 0.0,
        val altitudeGeodetic: Double = 0.0,
        val speedHorizontal: Double = 0.0,
        val speedVertical: Double = 0.0,
        val horizontalAccuracy: String = "-",
        val verticalAccuracy: String = "-",
        val barometerAccuracy: String = "-",
        val speedAccuracy: String = "-",
        val timeAccuracy: String = "-",
        val timestamp: Long = 0L
    )

    // OperatorId
    data class DroneOperator(
        val operatorId: String = "-"
    )

    // System
    data class System(
        val operatorLocationType: String = "-",
        val operatorLatitude: Double = 0.0,
        val operatorLongitude: Double = 0.0,
        val operatorAltitudeGeo: Double = 0.0,
        val areaCount: Int = 0,
        val areaCeiling: Double = 0.0,
        val areaFloor: Double = 0.0,
        val areaRadius: Int = 0,
        val category: String = "-",
        val classificationType: String = "-",
        val classValue: String = "-"
    )

    /**
     * createFrom picks the value from the connection's transport string. "BT4", "BT5" and "Beacon"
     * map directly; any other string, or a missing connection, gives Unknown.
     */
    enum class TransportType {
        BT4,
        BT5,
        WiFiBeacon,
        WiFiNaN,
        Unknown
    }

    companion object {
        @Throws(NoSuchAlgorithmException::class)
        fun createFrom(aircraft: AircraftObject): AstmAircraft {
            // Every source section is read through its value and may be absent. When it is, text
            // fields fall back to "-" and numbers to 0, except macAddress, imei and classValue,
            // which become empty, and distance, which gets 0.0 rather than Location's -1.0. The
            // shadow copies are built from the same identification data, so they equal
            // identification1 and identification2 when created. deviceName interpolates a possibly
            // null uaType, which Kotlin prints as "null".
            return AstmAircraft(
                macAddress = aircraft.connection.value?.macAddress ?: "",
                imei = aircraft.identification1.value?.uasIdAsString ?: "",
                macAddressLong = aircraft.macAddress,
                transportType = when(aircraft.connection.value?.transportType) {
                    "BT4" -> TransportType.BT4
                    "BT5" -> TransportType.BT5
                    "Beacon" -> TransportType.WiFiBeacon
                    else -> { TransportType.Unknown }
                },
                connection = Connection(
                    transportType = aircraft.connection.value?.transportType ?: "-",
                    rssi = aircraft.connection.value?.rssi ?: 0,
                    macAddress = aircraft.connection.value?.macAddress ?: "-",
                    timestampMillis = aircraft.connection.value?.timestamp?.let { timestamp ->
                        val diffNano = SystemClock.elapsedRealtimeNanos() - timestamp
                        // The source timestamp is treated as an elapsedRealtimeNanos reading. Its
                        // age in nanoseconds is cut to whole milliseconds and subtracted from
                        // wall-clock now. A packet stamped 2.5 s ago gives diffNano 2500000000,
                        // diffMillis 2500 and a result 2500 ms before now; sub-millisecond parts
                        // are truncated.
                        val diffMillis = diffNano / 1000000
                        // java.lang.System is spelled out because the nested System data class
                        // shadows the plain name inside this class.
                        java.lang.System.currentTimeMillis() - diffMillis
                    } ?: 0,
                    timestampNano = aircraft.connection.value?.timestamp ?: 0L,
                    firstSeen = aircraft.connection.value?.firstSeen ?: 0,
                    lastSeen = aircraft.connection.value?.lastSeen ?: 0,
                    msgDelta = aircraft.connection.value?.msgDelta ?: 0
                ),
                identification1 = Identification(
                    idType = aircraft.identification1.value?.idType?.name ?: "-",
                    uaType = aircraft.identification1.value?.uaType?.name ?: "-",
                    uasId = aircraft.identification1.value?.uasIdAsString ?: "-"
                ),
                identification2 = Identification(
                    idType = aircraft.identification2.value?.idType?.name ?: "-",
                    uaType = aircraft.identification2.value?.uaType?.name ?: "-",
                    uasId = aircraft.identification2.value?.uasIdAsString ?: "-"
                ),
                id1Shadow = Identification(
                    idType = aircraft.identification1.value?.idType?.name ?: "-",
                    uaType = aircraft.identification1.value?.uaType?.name ?: "-",
                    uasId = aircraft.identification1.value?.uasIdAsString ?: "-"
                ),
                id2Shadow = Identification(
                    idType = aircraft.identification2.value?.idType?.name ?: "-",
                    uaType = aircraft.identification2.value?.uaType?.name ?: "-",
                    uasId = aircraft.identification2.value?.uasIdAsString ?: "-"
                ),
                location = Location(
                    distance = aircraft.location.value?.distance ?: 0.0,
                    status = aircraft.location.value?.status?.name ?: "-",
                    latitude = aircraft.location.value?.latitude ?: 0.0,
                    longitude = aircraft.location.value?.longitude ?: 0.0,
                    relativeHeight = aircraft.location.value?.height ?: 0.0,
                    heightType = aircraft.location.value?.heightType?.name ?: "-",
                    direction = aircraft.location.value?.direction ?: 0.0,
                    altitudePressure = aircraft.location.value?.altitudePressure ?: 0.0,
                    altitudeGeodetic = aircraft.location.value?.altitudeGeodetic ?: 0.0,
                    speedHorizontal = aircraft.location.value?.speedHorizontal ?: 0.0,
                    speedVertical = aircraft.location.value?.speedVertical ?: 0.0,
                    horizontalAccuracy = aircraft.location.value?.horizontalAccuracyAsString ?: "-",
                    verticalAccuracy = aircraft.location.value?.verticalAccuracyAsString ?: "-",
                    barometerAccuracy = aircraft.location.value?.baroAccuracyAsString ?: "-",
                    speedAccuracy = aircraft.location.value?.speedAccuracyAsString ?: "-",
                    timeAccuracy = aircraft.location.value?.timeAccuracyAsString ?: "-",
                    timestamp = aircraft.location.value?.timestamp?.let { timestamp ->
                        val diffNano = SystemClock.elapsedRealtimeNanos() - timestamp
                        // Same boot-clock to wall-clock conversion as the connection timestamp; a
                        // missing location timestamp yields 0L.
                        val diffMillis = diffNano / 1000000
                        java.lang.System.currentTimeMillis() - diffMillis
                    } ?: 0L
                ),
                authentication = AuthenticationData(),
                selfId = SelfIdData(),
                system = System(
                    operatorLocationType = aircraft.system.value?.operatorLocationType?.name ?: "-",
                    operatorLatitude = aircraft.system.value?.operatorLatitude ?: 0.0,
                    operatorLongitude = aircraft.system.value?.operatorLongitude ?: 0.0,
                    operatorAltitudeGeo = aircraft.system.value?.operatorAltitudeGeo ?: 0.0,
                    areaCount = aircraft.system.value?.areaCount ?: 0,
                    areaCeiling = aircraft.system.value?.areaCeiling ?: 0.0,
                    areaFloor = aircraft.system.value?.areaFloor ?: 0.0,
                    areaRadius = aircraft.system.value?.areaRadius ?: 0,
                    category = aircraft.system.value?.category?.name ?: "-",
                    classificationType = aircraft.system.value?.getclassificationType()?.name ?: "-",
                    classValue = aircraft.system.value?.classValue?.name ?: ""
                ),
                operator = DroneOperator(
                    operatorId = aircraft.operatorid.value?.operatorIdAsString ?: "-"
                ),
                locationPast10minutes = listOf(),
                online =
                aircraft.connection.value
                    ?.let { connectionData ->
                        val diffSeconds =
                            java.lang.System.currentTimeMillis() - connectionData.lastSeen
                        // lastSeen is compared with currentTimeMillis, so it is taken as
                        // wall-clock milliseconds. diffSeconds therefore holds milliseconds, and
                        // the limit is 300000 ms, five minutes. An aircraft seen 299 s ago counts
                        // as online and one seen 301 s ago does not. No connection data means
                        // offline, and the flag is fixed when the snapshot is built.
                        diffSeconds <= 60 * 5 * 1000
                    } ?: false,
                deviceName = "${aircraft.identification1.value?.uaType}"
            )
        }
    }
}
