package com.welvefen.safesky.core.model.rid

import android.os.SystemClock
import com.welvefen.safesky.core.model.BaseAircraft
import com.welvefen.safesky.core.model.FlyPath
import java.security.NoSuchAlgorithmException
import unnamed.hp1

/**
 * The constructor arguments feed the base class. The hash depends only on macAddress, so the same
 * MAC always gives the same hash. The direction keeps Kotlin's sign-preserving remainder, e.g. 370
 * % 360 = 10 but -90 % 360 = -90. Data-class equality covers every field, including timestamps and
 * online, so two snapshots of one aircraft are not equal.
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
    sourceType = getDataSourceType(transportType),
    callsign = "",
    timeStampDemo = 0,
    pseudoAircraftType = 0,
    hash = generateUniqueHashId(macAddress),
    direction = location.direction % 360,
    lat = location.latitude,
    lon = location.longitude,
    alt = hp1.a(location.relativeHeight, 1),
    speed = location.speedHorizontal,
    listOfRoutePoints = listOf()
) {

    /**
     * The defaults apply only when Connection is built directly. createFrom passes every field,
     * using its own fallbacks.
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
     * createFrom maps only "BT4", "BT5" and "Beacon". Any other string or null becomes Unknown, so
     * createFrom never yields WiFiNaN.
     */
    enum class TransportType {
        BT4,
        BT5,
        WiFiBeacon,
        WiFiNaN,
        Unknown
    }

    companion object {
        /**
         * Declared because the constructor computes the hash from macAddress through
         * generateUniqueHashId.
         */
        @Throws(NoSuchAlgorithmException::class)
        fun createFrom(aircraft: AircraftObject): AstmAircraft {
            // Each field falls back to "-" or 0 when its part is absent. The exceptions are
            // macAddress and imei ("") and classValue (""). Also, rssi falls back to 0 rather than
            // the Connection default of -100. The shadow identifications are built from the same
            // sources as identification1/2, so they start equal. deviceName goes through a string
            // template, so a null uaType becomes the text "null".
            return AstmAircraft(
                macAddress = aircraft.connection.e()?.macAddress ?: "",
                imei = aircraft.identification1.e()?.uasIdAsString ?: "",
                macAddressLong = aircraft.macAddress,
                transportType = when(aircraft.connection.e()?.transportType) {
                    "BT4" -> TransportType.BT4
                    "BT5" -> TransportType.BT5
                    "Beacon" -> TransportType.WiFiBeacon
                    else -> { TransportType.Unknown }
                },
                connection = Connection(
                    transportType = aircraft.connection.e()?.transportType ?: "-",
                    rssi = aircraft.connection.e()?.rssi ?: 0,
                    macAddress = aircraft.connection.e()?.macAddress ?: "-",
                    timestampMillis = aircraft.connection.e()?.timestamp?.let { timestamp ->
                        val diffNano = SystemClock.elapsedRealtimeNanos() - timestamp
                        // The subtraction only makes sense if the timestamp comes from the same
                        // boot-relative clock as elapsedRealtimeNanos. Integer division drops
                        // sub-millisecond parts, e.g. 5 500 000 000 - 2 000 000 000 = 3 500 000
                        // 000 ns gives 3500 ms.
                        val diffMillis = diffNano / 1000000
                        // Moves the message age onto the wall clock: now minus 3500 ms in the
                        // example above. A change of the device clock shifts the result, but not
                        // the timestampNano stored below. A null timestamp yields 0.
                        java.lang.System.currentTimeMillis() - diffMillis
                    } ?: 0,
                    timestampNano = aircraft.connection.e()?.timestamp ?: 0L,
                    firstSeen = aircraft.connection.e()?.firstSeen ?: 0,
                    lastSeen = aircraft.connection.e()?.lastSeen ?: 0,
                    msgDelta = aircraft.connection.e()?.msgDelta ?: 0
                ),
                identification1 = Identification(
                    idType = aircraft.identification1.e()?.idType?.name ?: "-",
                    uaType = aircraft.identification1.e()?.uaType?.name ?: "-",
                    uasId = aircraft.identification1.e()?.uasIdAsString ?: "-"
                ),
                identification2 = Identification(
                    idType = aircraft.identification2.e()?.idType?.name ?: "-",
                    uaType = aircraft.identification2.e()?.uaType?.name ?: "-",
                    uasId = aircraft.identification2.e()?.uasIdAsString ?: "-"
                ),
                id1Shadow = Identification(
                    idType = aircraft.identification1.e()?.idType?.name ?: "-",
                    uaType = aircraft.identification1.e()?.uaType?.name ?: "-",
                    uasId = aircraft.identification1.e()?.uasIdAsString ?: "-"
                ),
                id2Shadow = Identification(
                    idType = aircraft.identification2.e()?.idType?.name ?: "-",
                    uaType = aircraft.identification2.e()?.uaType?.name ?: "-",
                    uasId = aircraft.identification2.e()?.uasIdAsString ?: "-"
                ),
                location = Location(
                    distance = aircraft.location.e()?.distance ?: 0.0,
                    status = aircraft.location.e()?.status?.name ?: "-",
                    latitude = aircraft.location.e()?.latitude ?: 0.0,
                    longitude = aircraft.location.e()?.longitude ?: 0.0,
                    relativeHeight = aircraft.location.e()?.height ?: 0.0,
                    heightType = aircraft.location.e()?.heightType?.name ?: "-",
                    direction = aircraft.location.e()?.direction ?: 0.0,
                    altitudePressure = aircraft.location.e()?.altitudePressure ?: 0.0,
                    altitudeGeodetic = aircraft.location.e()?.altitudeGeodetic ?: 0.0,
                    speedHorizontal = aircraft.location.e()?.speedHorizontal ?: 0.0,
                    speedVertical = aircraft.location.e()?.speedVertical ?: 0.0,
                    horizontalAccuracy = aircraft.location.e()?.horizontalAccuracyAsString ?: "-",
                    verticalAccuracy = aircraft.location.e()?.verticalAccuracyAsString ?: "-",
                    barometerAccuracy = aircraft.location.e()?.baroAccuracyAsString ?: "-",
                    speedAccuracy = aircraft.location.e()?.speedAccuracyAsString ?: "-",
                    timeAccuracy = aircraft.location.e()?.timeAccuracyAsString ?: "-",
                    timestamp = aircraft.location.e()?.timestamp?.let { timestamp ->
                        val diffNano = SystemClock.elapsedRealtimeNanos() - timestamp
                        // The same conversion as for the connection timestamp: the age in
                        // nanoseconds is truncated to whole milliseconds.
                        val diffMillis = diffNano / 1000000
                        // A wall-clock time in milliseconds. It is 0 when the location has no
                        // timestamp.
                        java.lang.System.currentTimeMillis() - diffMillis
                    } ?: 0L
                ),
                authentication = AuthenticationData(),
                selfId = SelfIdData(),
                system = System(
                    operatorLocationType = aircraft.system.e()?.operatorLocationType?.name ?: "-",
                    operatorLatitude = aircraft.system.e()?.operatorLatitude ?: 0.0,
                    operatorLongitude = aircraft.system.e()?.operatorLongitude ?: 0.0,
                    operatorAltitudeGeo = aircraft.system.e()?.operatorAltitudeGeo ?: 0.0,
                    areaCount = aircraft.system.e()?.areaCount ?: 0,
                    areaCeiling = aircraft.system.e()?.areaCeiling ?: 0.0,
                    areaFloor = aircraft.system.e()?.areaFloor ?: 0.0,
                    areaRadius = aircraft.system.e()?.areaRadius ?: 0,
                    category = aircraft.system.e()?.category?.name ?: "-",
                    classificationType = aircraft.system.e()?.getclassificationType()?.name ?: "-",
                    classValue = aircraft.system.e()?.classValue?.name ?: ""
                ),
                operator = DroneOperator(
                    operatorId = aircraft.operatorid.e()?.operatorIdAsString ?: "-"
                ),
                locationPast10minutes = listOf(),
                online =
                aircraft.connection.e()
                    ?.let { connectionData ->
                        val diffSeconds =
                            java.lang.System.currentTimeMillis() - connectionData.lastSeen
                        // The difference is in milliseconds, so the limit 60 * 5 * 1000 = 300 000
                        // ms is five minutes. An aircraft whose lastSeen is at most five minutes
                        // before the current wall-clock time counts as online. Missing connection
                        // data gives offline.
                        diffSeconds <= 60 * 5 * 1000
                    } ?: false,
                deviceName = "${aircraft.identification1.e()?.uaType}"
            )
        }
    }
}
