/*
 * Converts remote-ID aircraft reports from three sources into one immutable RidAircraft value that
 * the rest of the app reads through its BaseAircraft fields. Two sources are API records, which
 * are marked as server data; the third is a locally scanned AircraftObject. Each createFrom
 * overload copies source fields into the nested Drone, Operator and OptionalData records. Along
 * the way it turns integer codes or source enums into this file's enums and fills default values
 * for anything missing. The BaseAircraft constructor arguments are then computed from those three
 * records, so the records are the single source of the shared values. calculateGnssTimestamp turns
 * a time-within-hour count into epoch milliseconds, and getProductName derives a display name from
 * a serial's first eight characters.
 */
package com.welvefen.safesky.core.model.rid

import android.os.SystemClock
import com.welvefen.safesky.core.model.apimodel.DroneIdApiModel
import com.welvefen.safesky.core.model.apimodel.RidDataApiModel
import com.welvefen.safesky.core.model.BaseAircraft
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import unnamed.ProductNameResolver

private const val TAG = "RidData"

/**
 * Calculate GNSS timestamp
 * GNSS timestamp (gnssTime) 0.01s considering that his hour is 0 of the same day
 * 当前小时起始时间戳 + 时间戳 * 0.01s * 1000 得到时间戳(毫秒)
 */
fun calculateGnssTimestamp(timestamp: Long?): Long {
    // Only counts from 0 to 36000 are accepted. Each unit adds 100 ms in the step below, so 36000
    // reaches exactly one hour. Null, negative counts, the 0xFFFF marker and anything past one
    // hour return 0, which is also the Drone.gnssTimestamp default.
    if (
        timestamp == null ||
        timestamp == 0xFFFFL ||
        timestamp < 0L ||
        timestamp > 60L * 60L * 10L
    ) {
        return 0L
    }
    // Epoch milliseconds modulo 3,600,000 drop the minutes, seconds and milliseconds, giving the
    // start of the current hour on the UTC epoch clock, which is where the count is anchored.
    val currentTimestamp = System.currentTimeMillis()
    // 当前小时起始时间戳
    val currentHourTimestamp = currentTimestamp - (currentTimestamp % (1000L * 60L * 60L))

    // Example: a count of 6000 adds 600,000 ms, which is ten minutes past the hour start.
    val gnssTimestamp = currentHourTimestamp + timestamp * 100L
    // A value more than half an hour ahead of the device clock belongs to the previous hour
    return if (gnssTimestamp - currentTimestamp > 1000L * 60L * 30L) {
        // Example: at 10:05 a count of 33000 first gives 10:55, which is 50 minutes ahead, so it
        // moves back to 09:55. At 10:50 a count of 6000 gives 10:10, which is behind the clock and
        // kept. Without this step, a report sent just before an hour boundary and read just after
        // it would land almost an hour in the future.
        gnssTimestamp - 1000L * 60L * 60L
    } else {
        gnssTimestamp
    }
}

/**
 * Calculate timestamp
 * 通过拼接 locationTime timestamp 获得时间戳
 */
private fun calculateTimestamp(locationTime: String?, timestamp: String?): Long? {
    if (locationTime.isNullOrBlank() || timestamp.isNullOrBlank()) {
        return null
    }
    try {
        val dateFormat = SimpleDateFormat("ddMMyy", Locale.getDefault())
        val locationTimeDate = dateFormat.parse(locationTime) ?: return null

        val parts = timestamp.split(".")
        if (parts.size != 2) return null
        // UTC 时间的 HHmmss 部分
        val hhmmss = parts[0]
        // 毫秒， 例如 039
        val millisecondStr = parts[1].take(3) // 取前3位表示毫秒
        val millisecond = Integer.parseInt(millisecondStr.padStart(3, '0'))
        // 解析时分秒
        val timeFormat = SimpleDateFormat("HHmmss", Locale.getDefault())
        val timeDate = timeFormat.parse(hhmmss) ?: return null

        val calender = Calendar.getInstance()
        // 返回这一天的 00:00:00
        calender.time = locationTimeDate
        calender.set(Calendar.HOUR_OF_DAY, timeDate.hours)
        calender.set(Calendar.MINUTE, timeDate.minutes)
        calender.set(Calendar.SECOND, timeDate.seconds)
        calender.set(Calendar.MILLISECOND, millisecond)

        return calender.timeInMillis
    } catch (ignored: Exception) {
        return null
    }
}

/**
 * get product name
 */

fun getProductName(sn: String?): String {
    // The serial must be longer than eight characters. An exactly eight-character serial also
    // gives an empty name.
    if (sn.isNullOrEmpty() || sn.length <= 8) {
        return ""
    }
    // Only this eight-character prefix is used: it is the key into
    // ProductNameResolver.productNames and, when absent there, the input to the fallback checks
    // below.
    val baseSN = sn.substring(0, 8)
    if (!ProductNameResolver.productNames.containsKey(baseSN)) {
        // This one prefix gets a fixed label before any numeric check runs.
        if (baseSN == "ARCGRMTE") {
            // Legacy DID
            return "Nimbus DroneID (Legacy)"
        }
        // The first four characters must parse as the number 2074, and the characters at indices 5
        // to 7 choose the label; index 4 is never examined. Example: prefix "2074xNG1" gives preSN
        // "2074" and suffixSN "NG1". A different number, or a non-numeric preSN where toIntOrNull
        // gives null, returns an empty name.
        val preSN = baseSN.substring(0, 4)
        val suffixSN = baseSN.substring(5, 8)
        when (preSN.toIntOrNull()) {
            // Each listed suffix returns a fixed label, with RG1 and RL1 sharing one. Any other
            // suffix gives an empty name.
            2074 ->
                return when (suffixSN) {
                    "ND1" -> {
                        // DBD
                        "Nimbus DroneID DBD"
                    }

                    "NG1" -> {
                        // Global
                        "Nimbus DroneID (Global)"
                    }

                    "NL1" -> {
                        // Local
                        "Nimbus DroneID (Local)"
                    }

                    "BD1" -> {
                        // MINI DBD
                        "Nimbus DroneID Mini DBD"
                    }

                    "BB1" -> {
                        // Mini
                        "Nimbus DroneID Mini"
                    }

                    "RG1", "RL1" -> "Nimbus DroneID"

                    else -> ""
                }

            else -> return ""
        }
    }
    // Reached only after containsKey found the prefix, so the mapped name is returned here.
    return ProductNameResolver.productNames.getOrDefault(baseSN, "Unknown product")
}

/**
 * The BaseAircraft arguments are computed from the three records inside the constructor call. As a
 * result, copy() with a replaced record also yields matching base fields, and flyPath always
 * starts empty. trackDirection is widened from Int to Double only for the base class.
 */
data class RidAircraft(
    val droneData: Drone = Drone(),
    val operatorData: Operator = Operator(),
    val optionalData: OptionalData = OptionalData()
): BaseAircraft(
    dataSourceType =  if (optionalData.isDataFromServer) BaseAircraft.DataSourceType.RemoteServer else when (optionalData.connectionType) {
        /**
         * Server data wins regardless of connectionType. Otherwise both Bluetooth versions map to
         * BluetoothScan and both WiFi kinds to WifiScan. This when has no else branch, so a new
         * ConnectionType constant must be added here before the class compiles.
         */
        ConnectionType.Unknown -> BaseAircraft.DataSourceType.Unknown
        ConnectionType.BT4 -> BaseAircraft.DataSourceType.BluetoothScan
        ConnectionType.BT5 -> BaseAircraft.DataSourceType.BluetoothScan
        ConnectionType.WiFiBeacon -> BaseAircraft.DataSourceType.WifiScan
        ConnectionType.WiFiNAN -> BaseAircraft.DataSourceType.WifiScan
    },
    productName = optionalData.productName,
    firstSeen = optionalData.firstSeen,
    lastSeen = optionalData.lastSeen,
    uniqueId = optionalData.droneUid,
    trackDirection = droneData.trackDirection.toDouble(),
    latitude = droneData.latitude,
    longitude = droneData.longitude,
    height = droneData.height,
    horizontalSpeed = droneData.horizontalSpeed,
    flyPath = emptyList()
){
    companion object {
        /**
         * Builds an aircraft from an API record whose enum fields arrive as integer codes. Every
         * field tolerates null and mostly falls back to the nested records' own defaults; the
         * exception is msgTimestampMillis, which falls back to -1 rather than 0. lastSeen is
         * stamped with the device clock at conversion time. gnssTimestamp is the record's value
         * converted to Long, without the hour rebuilding applied to scanned data.
         */
        fun createFrom(apiModel: RidDataApiModel): RidAircraft {
            return RidAircraft (
                droneData = Drone (
                    geoAltitude = apiModel.drone?.geoAltitude ?: -1000.0,
                    gnssTimestamp = apiModel.drone?.gnssTimestamp?.toLong() ?: 0L,
                    gnssTimestampAccuracy = apiModel.drone?.gnssTimestampAccuracy ?: 0.0,
                    height = apiModel.drone?.height ?: -1000.0,
                    heightType = when(apiModel.drone?.heightType) {
                        // Height type codes start at 0 here (0 is Takeoff, 1 is Ground), so each
                        // code is one less than the matching HeightType ordinal. Any other code,
                        // or null, gives Unknown.
                        0 -> HeightType.Takeoff
                        1 -> HeightType.Ground
                        else -> HeightType.Unknown
                    },
                    horizontalGnssAccuracy = when(apiModel.drone?.horizontalGnssAccuracy) {
                        // Codes 1 to 12 map in declaration order, so each code equals its
                        // constant's ordinal. Code 0, null and out-of-range codes all become
                        // UNKNOWN.
                        1 -> HorizontalGnssAccuracy.KILOMETER_18_52
                        2 -> HorizontalGnssAccuracy.KILOMETER_7_408
                        3 -> HorizontalGnssAccuracy.KILOMETER_3_704
                        4 -> HorizontalGnssAccuracy.KILOMETER_1_852
                        5 -> HorizontalGnssAccuracy.METER_926
                        6 -> HorizontalGnssAccuracy.METER_555_6
                        7 -> HorizontalGnssAccuracy.METER_185_2
                        8 -> HorizontalGnssAccuracy.METER_92_6
                        9 -> HorizontalGnssAccuracy.METER_30
                        10 -> HorizontalGnssAccuracy.METER_10
                        11 -> HorizontalGnssAccuracy.METER_3
                        12 -> HorizontalGnssAccuracy.METER_1
                        else -> HorizontalGnssAccuracy.UNKNOWN
                    },
                    horizontalSpeed = apiModel.drone?.horizontalSpeed ?: 255.0,
                    horizontalSpeedAccuracy = when(apiModel.drone?.horizontalSpeedAccuracy) {
                        // Codes 1 to 4 run from the coarsest bound to the finest; any other value
                        // gives UNKNOWN.
                        1 -> HorizontalSpeedAccuracy.METER_PER_SECOND_10
                        2 -> HorizontalSpeedAccuracy.METER_PER_SECOND_3
                        3 -> HorizontalSpeedAccuracy.METER_PER_SECOND_1
                        4 -> HorizontalSpeedAccuracy.METER_PER_SECOND_0_3
                        else -> HorizontalSpeedAccuracy.UNKNOWN
                    },
                    latitude = apiModel.drone?.latitude ?: 0.0,
                    longitude = apiModel.drone?.longitude ?: 0.0,
                    pressureAltitude = apiModel.drone?.pressureAltitude ?: -1000.0,
                    status = when(apiModel.drone?.status) {
                        // Code 0, any unlisted code and null all fall to Undeclared.
                        1 -> FlyStatus.Ground
                        2 -> FlyStatus.Airborne
                        3 -> FlyStatus.Emergency
                        4 -> FlyStatus.RemoteIDSystemFailure
                        else -> FlyStatus.Undeclared
                    },
                    trackDirection = apiModel.drone?.trackDirection ?: 361,
                    uaType = when(apiModel.drone?.uaType) {
                        // Codes 1 to 15 follow UaType declaration order, so code and ordinal
                        // agree. Code 0, null and larger codes give None.
                        1 -> UaType.Aeroplane
                        2 -> UaType.HelicopterOrMultirotor
                        3 -> UaType.Gyroplane
                        4 -> UaType.HybridLift
                        5 -> UaType.Ornithopter
                        6 -> UaType.Glider
                        7 -> UaType.Kite
                        8 -> UaType.FreeBalloon
                        9 -> UaType.CaptiveBalloon
                        10 -> UaType.Airship
                        11 -> UaType.FreeFallParachute
                        12 -> UaType.Rocket
                        13 -> UaType.TetheredPoweredAircraft
                        14 -> UaType.GroundObstacle
                        15 -> UaType.Other
                        else -> UaType.None
                    },
                    uasId = apiModel.drone?.uasId ?: "",
                    verticalGnssAccuracy = when(apiModel.drone?.verticalGnssAccuracy) {
                        // Codes 1 to 6 run from the widest vertical bound to the tightest;
                        // anything else is UNKNOWN.
                        1 -> VerticalGnssAccuracy.METER_150
                        2 -> VerticalGnssAccuracy.METER_45
                        3 -> VerticalGnssAccuracy.METER_25
                        4 -> VerticalGnssAccuracy.METER_10
                        5 -> VerticalGnssAccuracy.METER_3
                        6 -> VerticalGnssAccuracy.METER_1
                        else -> VerticalGnssAccuracy.UNKNOWN
                    },
                    verticalSpeed = apiModel.drone?.verticalSpeed ?: 63.0
                ),

                operatorData = Operator (
                    altitude = apiModel.operator?.altitude ?: -1000.0,
                    latitude = apiModel.operator?.latitude ?: 0.0,
                    locationType = when(apiModel.operator?.locationType) {
                        // As with height type, operator location codes start at 0, so code 0 is
                        // TakeOff even though TakeOff's ordinal is 1.
                        0 -> LocationType.TakeOff
                        1 -> LocationType.Dynamic
                        2 -> LocationType.Fixed
                        else -> LocationType.Unknown
                    },
                    longitude = apiModel.operator?.longitude ?: 0.0,
                    operationalDescription = apiModel.operator?.operationalDescription ?: "",
                    operatorId = apiModel.operator?.operatorId ?: ""
                ),

                optionalData = OptionalData (
                    connectionType = when(apiModel.optionalData?.connectionType) {
                        // Transport codes 1 to 4 match the ConnectionType ordinals. Because
                        // isDataFromServer is set to true below, this value does not affect
                        // dataSourceType, which becomes RemoteServer.
                        1 -> ConnectionType.BT4
                        2 -> ConnectionType.BT5
                        3 -> ConnectionType.WiFiBeacon
                        4 -> ConnectionType.WiFiNAN
                        else -> ConnectionType.Unknown
                    },
                    lastSeen = System.currentTimeMillis(),
                    msgTimestampMillis = apiModel.optionalData?.msgTimestamp ?: -1,
                    signalStrength = apiModel.optionalData?.signalStrength ?: -1000,
                    productName = getProductName(apiModel.drone?.uasId),
                    droneUid = apiModel.drone?.uasId ?: "",
                    isDataFromServer = true
                )
            )
        }

        fun createFrom(apiModel: DroneIdApiModel): RidAircraft {
            return RidAircraft (
                droneData = Drone (
                    geoAltitude = apiModel.locationData?.altitude?.toDoubleOrNull() ?: -1000.0,
                    gnssTimestamp = 0,
                    gnssTimestampAccuracy = 0.0,
                    height = apiModel.locationData?.altitude?.toDoubleOrNull() ?: -1000.0,
                    heightType = HeightType.Unknown,
                    horizontalGnssAccuracy = HorizontalGnssAccuracy.UNKNOWN,
                    horizontalSpeed = apiModel.locationData?.groundSpeed?.toDoubleOrNull() ?: 255.0,
                    horizontalSpeedAccuracy = HorizontalSpeedAccuracy.UNKNOWN,
                    latitude = apiModel.locationData?.latitude?.toDoubleOrNull() ?: 0.0,
                    longitude = apiModel.locationData?.longitude?.toDoubleOrNull() ?: 0.0,
                    pressureAltitude = -1000.0,
                    status = FlyStatus.Undeclared,
                    trackDirection = apiModel.locationData?.courseOverGround?.toIntOrNull() ?: 361,
                    uaType = UaType.None,
                    uasId = apiModel.sn ?: "",
                    verticalGnssAccuracy = VerticalGnssAccuracy.UNKNOWN,
                    verticalSpeed = 63.0
                ),

                operatorData = Operator (
                    altitude = -1000.0,
                    latitude = 0.0,
                    locationType = LocationType.Unknown,
                    longitude = 0.0,
                    operationalDescription = "",
                    operatorId = ""
                ),

                optionalData = OptionalData (
                    connectionType = ConnectionType.Unknown,
                    lastSeen = apiModel.time ?: 0,
                    msgTimestampMillis = System.currentTimeMillis(),
                    signalStrength = -1000,
                    productName = getProductName(apiModel.sn),
                    droneUid = apiModel.sn ?: "",
                    isDataFromServer = true
                )
            )
        }

        /**
         * Builds an aircraft from a locally scanned object. Its parts are read through .value; any
         * part may be null, and a null part yields the fallbacks. Several fallbacks here differ
         * from the nested records' defaults: trackDirection, verticalSpeed, operator altitude and
         * signalStrength fall back to 0 rather than 361, 63.0, -1000.0 and -1000. isDataFromServer
         * keeps its false default, so dataSourceType follows the transport type. Only the strings
         * "BT4", "BT5" and "Beacon" are recognised, and none of them maps to WiFiNAN.
         */
        fun createFrom(aircraft: AircraftObject): RidAircraft {
            return RidAircraft (
                droneData = Drone (
                    geoAltitude = aircraft.location.value?.altitudeGeodetic ?: -1000.0,
                    gnssTimestamp = calculateGnssTimestamp(aircraft.location.value?.timestamp),
                    gnssTimestampAccuracy = aircraft.location.value?.timeAccuracy ?: 0.0,
                    height = aircraft.location.value?.height ?: -1000.0,
                    heightType = when(aircraft.location.value?.heightType) {
                        // Source enum constants are matched by name, so there is no code offset as
                        // in the server factory. A null location gives Unknown.
                        LocationData.heightTypeEnum.Takeoff -> HeightType.Takeoff
                        LocationData.heightTypeEnum.Ground -> HeightType.Ground
                        else -> HeightType.Unknown
                    },
                    horizontalGnssAccuracy = when(aircraft.location.value?.horizontalAccuracy) {
                        // The source Unknown constant and a missing location both end as UNKNOWN;
                        // every other constant has a counterpart with the same bound.
                        LocationData.HorizontalAccuracyEnum.Unknown -> HorizontalGnssAccuracy.UNKNOWN
                        LocationData.HorizontalAccuracyEnum.kilometers_18_52 -> HorizontalGnssAccuracy.KILOMETER_18_52
                        LocationData.HorizontalAccuracyEnum.kilometers_7_408 -> HorizontalGnssAccuracy.KILOMETER_7_408
                        LocationData.HorizontalAccuracyEnum.kilometers_3_704 -> HorizontalGnssAccuracy.KILOMETER_3_704
                        LocationData.HorizontalAccuracyEnum.kilometers_1_852 -> HorizontalGnssAccuracy.KILOMETER_1_852
                        LocationData.HorizontalAccuracyEnum.meters_926 -> HorizontalGnssAccuracy.METER_926
                        LocationData.HorizontalAccuracyEnum.meters_555_6 -> HorizontalGnssAccuracy.METER_555_6
                        LocationData.HorizontalAccuracyEnum.meters_185_2 -> HorizontalGnssAccuracy.METER_185_2
                        LocationData.HorizontalAccuracyEnum.meters_92_6 -> HorizontalGnssAccuracy.METER_92_6
                        LocationData.HorizontalAccuracyEnum.meters_30 -> HorizontalGnssAccuracy.METER_30
                        LocationData.HorizontalAccuracyEnum.meters_10 -> HorizontalGnssAccuracy.METER_10
                        LocationData.HorizontalAccuracyEnum.meters_3 -> HorizontalGnssAccuracy.METER_3
                        LocationData.HorizontalAccuracyEnum.meters_1 -> HorizontalGnssAccuracy.METER_1
                        else -> HorizontalGnssAccuracy.UNKNOWN
                    },
                    horizontalSpeed = aircraft.location.value?.speedHorizontal ?: 255.0,
                    horizontalSpeedAccuracy = when(aircraft.location.value?.speedAccuracy) {
                        // The source speed accuracy constants map one to one by bound, with null
                        // going to UNKNOWN.
                        LocationData.SpeedAccuracyEnum.Unknown -> HorizontalSpeedAccuracy.UNKNOWN
                        LocationData.SpeedAccuracyEnum.meter_per_second_10 -> HorizontalSpeedAccuracy.METER_PER_SECOND_10
                        LocationData.SpeedAccuracyEnum.meter_per_second_3 -> HorizontalSpeedAccuracy.METER_PER_SECOND_3
                        LocationData.SpeedAccuracyEnum.meter_per_second_1 -> HorizontalSpeedAccuracy.METER_PER_SECOND_1
                        LocationData.SpeedAccuracyEnum.meter_per_second_0_3 -> HorizontalSpeedAccuracy.METER_PER_SECOND_0_3
                        else -> HorizontalSpeedAccuracy.UNKNOWN
                    },
                    latitude = aircraft.location.value?.latitude ?: 0.0,
                    longitude = aircraft.location.value?.longitude ?: 0.0,
                    pressureAltitude = aircraft.location.value?.altitudePressure ?: -1000.0,
                    status = when(aircraft.location.value?.status) {
                        // The explicit Undeclared constant and a null location both give
                        // Undeclared.
                        LocationData.StatusEnum.Undeclared -> FlyStatus.Undeclared
                        LocationData.StatusEnum.Ground -> FlyStatus.Ground
                        LocationData.StatusEnum.Airborne -> FlyStatus.Airborne
                        LocationData.StatusEnum.Emergency -> FlyStatus.Emergency
                        LocationData.StatusEnum.Remote_ID_System_Failure -> FlyStatus.RemoteIDSystemFailure
                        else -> FlyStatus.Undeclared
                    },
                    trackDirection = aircraft.location.value?.direction?.toInt() ?: 0,
                    uaType = when(aircraft.identification1.value?.uaType) {
                        // uaType, like uasId below, is read from identification1 rather than
                        // location. A missing identification1 gives None, and the uasId then
                        // becomes empty.
                        Identification.UaTypeEnum.None -> UaType.None
                        Identification.UaTypeEnum.Aeroplane -> UaType.Aeroplane
                        Identification.UaTypeEnum.Helicopter_or_Multirotor -> UaType.HelicopterOrMultirotor
                        Identification.UaTypeEnum.Gyroplane -> UaType.Gyroplane
                        Identification.UaTypeEnum.Hybrid_Lift -> UaType.HybridLift
                        Identification.UaTypeEnum.Ornithopter -> UaType.Ornithopter
                        Identification.UaTypeEnum.Glider -> UaType.Glider
                        Identification.UaTypeEnum.Kite -> UaType.Kite
                        Identification.UaTypeEnum.Free_balloon -> UaType.FreeBalloon
                        Identification.UaTypeEnum.Captive_balloon -> UaType.CaptiveBalloon
                        Identification.UaTypeEnum.Airship -> UaType.Airship
                        Identification.UaTypeEnum.Free_fall_parachute -> UaType.FreeFallParachute
                        Identification.UaTypeEnum.Rocket -> UaType.Rocket
                        Identification.UaTypeEnum.Tethered_powered_aircraft -> UaType.TetheredPoweredAircraft
                        Identification.UaTypeEnum.Ground_obstacle -> UaType.GroundObstacle
                        Identification.UaTypeEnum.Other -> UaType.Other
                        else -> UaType.None
                    },
                    uasId = aircraft.identification1.value?.uasIdAsString ?: "",
                    verticalGnssAccuracy = when(aircraft.location.value?.verticalAccuracy) {
                        // The vertical bounds map by name one to one; a null location gives
                        // UNKNOWN.
                        LocationData.VerticalAccuracyEnum.Unknown -> VerticalGnssAccuracy.UNKNOWN
                        LocationData.VerticalAccuracyEnum.meters_150 -> VerticalGnssAccuracy.METER_150
                        LocationData.VerticalAccuracyEnum.meters_45 -> VerticalGnssAccuracy.METER_45
                        LocationData.VerticalAccuracyEnum.meters_25 -> VerticalGnssAccuracy.METER_25
                        LocationData.VerticalAccuracyEnum.meters_10 -> VerticalGnssAccuracy.METER_10
                        LocationData.VerticalAccuracyEnum.meters_3 -> VerticalGnssAccuracy.METER_3
                        LocationData.VerticalAccuracyEnum.meters_1 -> VerticalGnssAccuracy.METER_1
                        else -> VerticalGnssAccuracy.UNKNOWN
                    },
                    verticalSpeed = aircraft.location.value?.speedVertical ?: 0.0
                ),

                operatorData = Operator (
                    altitude = aircraft.system.value?.operatorAltitudeGeo ?: 0.0,
                    latitude = aircraft.system.value?.operatorLatitude ?: 0.0,
                    locationType = when(aircraft.system.value?.operatorLocationType) {
                        // Operator position and location type come from the system part, and
                        // operatorId from the operatorid part. operationalDescription is always
                        // empty for scanned aircraft.
                        SystemData.operatorLocationTypeEnum.TakeOff -> LocationType.TakeOff
                        SystemData.operatorLocationTypeEnum.Dynamic -> LocationType.Dynamic
                        SystemData.operatorLocationTypeEnum.Fixed -> LocationType.Fixed
                        else -> LocationType.Unknown
                    },
                    longitude = aircraft.system.value?.operatorLongitude ?: 0.0,
                    operationalDescription = "",
                    operatorId = aircraft.operatorid.value?.operatorIdAsString ?: ""
                ),

                optionalData = OptionalData (
                    connectionType = when(aircraft.connection.value?.transportType) {
                        "BT4" -> ConnectionType.BT4
                        "BT5" -> ConnectionType.BT5
                        "Beacon" -> ConnectionType.WiFiBeacon
                        else -> ConnectionType.Unknown
                    },
                    lastSeen = aircraft.connection.value?.lastSeen ?: 0,
                    // Convert the elapsed-realtime nanosecond timestamp into wall-clock milliseconds
                    msgTimestampMillis = aircraft.connection.value?.timestamp?.let { timestamp ->
                        val nanoDiff = SystemClock.elapsedRealtimeNanos() - timestamp
                        // Example: elapsedRealtimeNanos 5,000,000,000 and a message timestamp of
                        // 4,200,000,000 give an age of 800,000,000 ns, which integer division
                        // turns into 800 ms. This only holds when the message timestamp is on the
                        // elapsed-realtime clock. The raw nanoseconds are also kept in
                        // msgTimestampNano.
                        val msgTimestampMillis = nanoDiff / 1000000
                        // Subtracting the 800 ms age from a wall clock of 1,700,000,000,000 gives
                        // 1,699,999,999,200, which puts the result on the same clock as
                        // System.currentTimeMillis.
                        System.currentTimeMillis() - msgTimestampMillis
                    } ?: 0,
                    signalStrength = aircraft.connection.value?.rssi ?: 0,
                    productName = getProductName(aircraft.identification1.value?.uasIdAsString),
                    firstSeen = aircraft.connection.value?.firstSeen ?: 0,
                    msgDelay = aircraft.connection.value?.msgDelta ?: 0,
                    distanceFromMe = aircraft.location.value?.distance ?: 0.0,
                    macAddressLong = aircraft.macAddress.toLong(),
                    msgTimestampNano = aircraft.connection.value?.timestamp ?: 0,
                    droneUid = aircraft.macAddress.toString()
                )
            )
        }
    }

    // These defaults are what a fresh RidAircraft() holds and what most fallbacks above reuse, so
    // a value equal to its default may mean the field was missing rather than measured.
    data class Drone (
        val geoAltitude: Double = -1000.0,
        val gnssTimestamp: Long = 0,
        val gnssTimestampAccuracy: Double = 0.0,
        val height: Double = -1000.0,
        val heightType: HeightType = HeightType.Unknown,
        val horizontalGnssAccuracy: HorizontalGnssAccuracy = HorizontalGnssAccuracy.UNKNOWN,
        val horizontalSpeed: Double = 255.0,
        val horizontalSpeedAccuracy: HorizontalSpeedAccuracy = HorizontalSpeedAccuracy.UNKNOWN,
        val latitude: Double = 0.0,
        val longitude: Double = 0.0,
        val pressureAltitude: Double = -1000.0,
        val status: FlyStatus = FlyStatus.Undeclared,
        val trackDirection: Int = 361,
        val uaType: UaType = UaType.None,
        val uasId: String = "",
        val verticalGnssAccuracy: VerticalGnssAccuracy = VerticalGnssAccuracy.UNKNOWN,
        val verticalSpeed: Double = 63.0
    )

    // Latitude and longitude default to 0.0, so by value alone a missing operator position cannot
    // be told apart from a real point at 0,0.
    data class Operator (
        val altitude: Double = -1000.0,
        val latitude: Double = 0.0,
        val locationType: LocationType = LocationType.Unknown,
        val longitude: Double = 0.0,
        val operationalDescription: String= "",
        val operatorId: String = ""
    )

    // productName, firstSeen, lastSeen and droneUid feed the BaseAircraft constructor, and
    // isDataFromServer together with connectionType picks dataSourceType. Only the scanned-object
    // factory fills firstSeen, msgDelay, distanceFromMe, macAddressLong and msgTimestampNano; the
    // other factories leave them at 0. droneUid is the uasId for the API records but the MAC
    // address text for scanned objects.
    data class OptionalData(
        val connectionType: ConnectionType = ConnectionType.Unknown,
        val lastSeen: Long = 0,
        val msgTimestampMillis: Long = 0,
        val signalStrength: Int = -1000,
        val productName: String = "",
        val firstSeen: Long = 0,
        val msgDelay: Long = 0,
        val distanceFromMe: Double = 0.0,
        val macAddressLong: Long = 0,
        val msgTimestampNano: Long = 0,
        val droneUid: String = "",
        val isDataFromServer: Boolean = false
    )

    // formattedText is a display label for the upper bound. The factories map every code or source
    // constant to a constant explicitly, so reordering these changes ordinals but not the
    // conversions.
    enum class HorizontalGnssAccuracy(val formattedText: String) {
        UNKNOWN("Unknown"),
        KILOMETER_18_52("< 18.52 km"),
        KILOMETER_7_408("< 7.408 km"),
        KILOMETER_3_704("< 3.704 km"),
        KILOMETER_1_852("< 1.852 km"),
        METER_926("< 926 m"),
        METER_555_6("< 555.6 m"),
        METER_185_2("< 185.2 m"),
        METER_92_6("< 92.6 m"),
        METER_30("< 30 m"),
        METER_10("< 10 m"),
        METER_3("< 3 m"),
        METER_1("< 1 m")
    }

    // Listed from the widest bound to the tightest; the server codes 1 to 6 currently equal these
    // ordinals.
    enum class VerticalGnssAccuracy(val formattedText: String) {
        UNKNOWN("Unknown"),
        METER_150("< 150 m"),
        METER_45("< 45 m"),
        METER_25("< 25 m"),
        METER_10("< 10 m"),
        METER_3("< 3 m"),
        METER_1("< 1 m")
    }

    // Listed from the coarsest bound to the finest; the server codes 1 to 4 currently equal these
    // ordinals.
    enum class HorizontalSpeedAccuracy(val formattedText: String) {
        UNKNOWN("Unknown"),
        METER_PER_SECOND_10("< 10 m/s"),
        METER_PER_SECOND_3("< 3 m/s"),
        METER_PER_SECOND_1("< 1 m/s"),
        METER_PER_SECOND_0_3("< 0.3 m/s")
    }

    // The server codes 0 to 4 coincide with these ordinals, but the conversion goes through
    // explicit when branches.
    enum class FlyStatus {
        Undeclared,
        Ground,
        Airborne,
        Emergency,
        RemoteIDSystemFailure
    }

    // Ordinals sit one above the server codes, since code 0 is TakeOff, so code-to-enum conversion
    // must keep using the explicit mapping.
    enum class LocationType {
        Unknown,
        TakeOff,
        Dynamic,
        Fixed
    }

    // Like LocationType, ordinals are one above the server height type codes (0 is Takeoff, 1 is
    // Ground).
    enum class HeightType {
        Unknown,
        Takeoff,
        Ground
    }

    // The server codes 0 to 15 equal these ordinals, while the scanned source enum is mapped name
    // by name.
    enum class UaType {
        None,
        Aeroplane,
        HelicopterOrMultirotor,
        Gyroplane,
        HybridLift,
        Ornithopter,
        Glider,
        Kite,
        FreeBalloon,
        CaptiveBalloon,
        Airship,
        FreeFallParachute,
        Rocket,
        TetheredPoweredAircraft,
        GroundObstacle,
        Other
    }

    // Every constant must appear in the RidAircraft dataSourceType when, which is exhaustive.
    // WiFiNAN is produced only from server code 4.
    enum class ConnectionType {
        Unknown,
        BT4,
        BT5,
        WiFiBeacon,
        WiFiNAN
    }
}
