/*
 * Turns an AircraftObject into an immutable AstmAircraft snapshot that also fills the BaseDrone
 * fields. createFrom reads each part of the source (connection, both identifications, location,
 * system, operator id) through a nullable cast. A null part or field falls back to a placeholder
 * such as "-", 0 or 0.0. Receiver timestamps on the elapsed-realtime clock are turned into
 * wall-clock milliseconds at the moment of conversion, so each snapshot reflects the clocks when
 * createFrom ran. The nested data classes hold the flattened values, mostly as strings taken from
 * enum names.
 */
package com.welvefen.safesky.core.model.datamodel

import android.os.SystemClock

import com.welvefen.safesky.core.model.astm.AircraftObject
import com.welvefen.safesky.core.model.astm.AuthenticationData
import com.welvefen.safesky.core.model.astm.Connection as AstmConnection
import com.welvefen.safesky.core.model.astm.Identification as AstmIdentification
import com.welvefen.safesky.core.model.astm.LocationData
import com.welvefen.safesky.core.model.astm.OperatorIdData
import com.welvefen.safesky.core.model.astm.SelfIdData
import com.welvefen.safesky.core.model.astm.SystemData

import java.lang.System.currentTimeMillis

import y1.q_2 as Units

/**
 * The constructor arguments feed BaseDrone directly. Heading is direction % 360, which keeps the
 * sign of direction: 370.0 gives 10.0 and -10.0 stays -10.0. Latitude, longitude and speed pass
 * from location unchanged, altitude goes through Units.o on relativeHeight, and flyPaths starts
 * empty, apart from locationPast10minutes.
 */
data class AstmAircraft(
    val macAddress: String,
    val imei: String,
    val macAddressLong : Long,
    val transportType : TransportType,
    val connection: Connection,
    val identification1 : Identification,
    val identification2 : Identification,
    val id1Shadow : Identification,
    val id2Shadow : Identification,
    val location : Location,
    val authentication : AuthenticationData,
    val selfId : SelfIdData,
    val system : System,
    val operator : DroneOperator,
    val locationPast10minutes: List<FlyPath>,
    val online : Boolean,
    val deviceName : String,
) : BaseDrone(
    sourceType = getDataSourceType(transportType),
    localHashedId = generateUniqueHashId(macAddress),
    heading = (location.direction % 360),
    latitude = location.latitude,
    longitude = location.longitude,
    altitude = (Units.o(location.relativeHeight)) ,
    speed = location.speedHorizontal,
    flyPaths = listOf()
) {
    companion object {
        /**
         * Builds every field from aircraft in one expression. transportType matches the raw string
         * exactly: "BT4", "BT5" and "Beacon" map to their constants, and any other string or a
         * missing connection gives Unknown. authentication and selfId are always fresh default
         * instances, locationPast10minutes is always empty, and imei copies the first
         * identification's uasId string. id1Shadow and id2Shadow come from the same sources as
         * identification1 and identification2, so they start equal. online is inclusive: a
         * lastSeen exactly 300000 ms ago counts as online, 301000 ms does not, and a missing
         * lastSeen gives false.
         */
        fun createFrom (aircraft: AircraftObject) : AstmAircraft =
             AstmAircraft(
                 macAddress = (aircraft.connection.d() as AstmConnection?)?.macAddress ?: "",
                 deviceName = "${(aircraft.identification1.d() as AstmIdentification?)?.uaType}",
                 macAddressLong = aircraft.getMacAddress(),
                 transportType = when ((aircraft.connection.d() as AstmConnection?)?.transportType) {
                     "BT4" -> TransportType.BT4
                     "BT5" -> TransportType.BT5
                     "Beacon" -> TransportType.WiFiBeacon
                     else -> TransportType.Unknown
                 },
                 connection = Connection(
                     macAddress = (aircraft.connection.d() as AstmConnection?)?.macAddress ?: "-",
                     rssi = (aircraft.connection.d() as AstmConnection?)?.rssi ?: 0,
                     transportType = (aircraft.connection.d() as AstmConnection?)?.transportType
                         ?: "-" ,
                     lastSeen = (aircraft.connection.d() as AstmConnection?)?.lastSeen ?: 0L ,
                     firstSeen = (aircraft.connection.d() as AstmConnection?)?.firstSeen ?: 0L ,
                     msgDelta = (aircraft.connection.d() as AstmConnection?)?.msgDelta ?: 0L ,
                     timestampNano =  (aircraft.connection.d() as AstmConnection?)?.timestamp ?: 0L ,
                     // Elapsed-realtime nanosecond timestamp converted to wall-clock milliseconds
                     timestampMillis = ((aircraft.connection.d() as AstmConnection?)?.timestamp?.let { elapsedTimestamp ->
                         val elapsedNowNano = SystemClock.elapsedRealtimeNanos()
                         // The elapsed clock is read before the wall clock, so both describe
                         // nearly the same instant and their difference stays stable.
                         val systemNowMillis = currentTimeMillis()
                         // Integer division truncates: elapsed now 5_000_000_000 ns and timestamp
                         // 3_000_400_000 ns give 1_999_600_000 ns, so millisSince is 1999.
                         val millisSince = (elapsedNowNano - elapsedTimestamp) / 1_000_000
                         // Subtracting the age from the wall clock gives the wall-clock time of
                         // receipt. A timestamp ahead of elapsedNowNano makes millisSince negative
                         // and the result later than now. A missing connection or timestamp yields
                         // 0L.
                         systemNowMillis - millisSince                                    }?: 0L)
            ),
            identification1 = Identification(
                idType = (aircraft.identification1.d() as AstmIdentification?)?.idType?.name ?: "-",
                uaType = (aircraft.identification1.d() as AstmIdentification?)?.uaType?.name ?: "-",
                uasId = (aircraft.identification1.d() as AstmIdentification?)?.uasIdAsString ?: "-"
            ),
            identification2 = Identification(
                idType = (aircraft.identification2.d() as AstmIdentification?)?.idType?.name ?: "-",
                uaType = (aircraft.identification2.d() as AstmIdentification?)?.uaType?.name ?: "-",
                uasId = (aircraft.identification2.d() as AstmIdentification?)?.uasIdAsString ?: "-"
            ),
            id1Shadow = Identification(
                idType = (aircraft.identification1.d() as AstmIdentification?)?.idType?.name ?: "-",
                uaType = (aircraft.identification1.d() as AstmIdentification?)?.uaType?.name ?: "-",
                uasId = (aircraft.identification1.d() as AstmIdentification?)?.uasIdAsString ?: "-"
            ),
            id2Shadow = Identification(
                idType = (aircraft.identification2.d() as AstmIdentification?)?.idType?.name ?: "-",
                uaType = (aircraft.identification2.d() as AstmIdentification?)?.uaType?.name ?: "-",
                uasId = (aircraft.identification2.d() as AstmIdentification?)?.uasIdAsString ?: "-"
            ),
            location = Location(
                distance = (aircraft.location.d() as LocationData?)?.distance ?: 0.0,
                status = (aircraft.location.d() as LocationData?)?.status?.name ?: "-",
                latitude = (aircraft.location.d() as LocationData?)?.latitude ?: 0.0,
                longitude = (aircraft.location.d() as LocationData?)?.longitude ?: 0.0,
                relativeHeight = (aircraft.location.d() as LocationData?)?.height ?: 0.0,
                heightType = (aircraft.location.d() as LocationData?)?.heightType?.name ?: "-",
                direction = (aircraft.location.d() as LocationData?)?.direction ?: 0.0,
                altitudePressure = (aircraft.location.d() as LocationData?)?.altitudePressure ?: 0.0,
                altitudeGeodetic = (aircraft.location.d() as LocationData?)?.altitudeGeodetic ?: 0.0,
                speedHorizontal = (aircraft.location.d() as LocationData?)?.speedHorizontal ?: 0.0,
                speedVertical = (aircraft.location.d() as LocationData?)?.speedVertical ?: 0.0,
                horizontalAccuracy = (aircraft.location.d() as LocationData?)?.horizontalAccuracyAsString ?: "-",
                verticalAccuracy = (aircraft.location.d() as LocationData?)?.verticalAccuracyAsString ?: "-",
                barometerAccuracy = (aircraft.location.d() as LocationData?)?.baroAccuracyAsString ?: "-",
                speedAccuracy = (aircraft.location.d() as LocationData?)?.speedAccuracyAsString ?: "-",
                timeAccuracy = (aircraft.location.d() as LocationData?)?.timeAccuracyAsString ?: "-",
                // Elapsed-realtime nanosecond timestamp converted to wall-clock milliseconds
                timestamp = ((aircraft.location.d() as LocationData?)?.timestamp?.let { elapsedTimestamp ->
                    val elapsedNowNano = SystemClock.elapsedRealtimeNanos()
                    // Each conversion reads both clocks again, so this one and the connection
                    // conversion above can differ by a millisecond even for equal inputs.
                    val systemNowMillis = currentTimeMillis()
                    // Same truncating division as the connection timestamp, turning the nanosecond
                    // age into whole milliseconds.
                    val millisSince = (elapsedNowNano - elapsedTimestamp) / 1_000_000
                    // A missing location part or timestamp yields 0L; the closing parentheses also
                    // end the Location constructor.
                    systemNowMillis - millisSince                                    } ?: 0L ) ),
            authentication = AuthenticationData() ,
            selfId = SelfIdData(),
            system = System(
                operatorLocationType = (aircraft.system.d() as SystemData?)?.operatorLocationType?.name ?: "-",
                operatorLatitude = (aircraft.system.d() as SystemData?)?.operatorLatitude ?: 0.0,
                operatorLongitude = (aircraft.system.d() as SystemData?)?.operatorLongitude ?: 0.0,
                operatorAltitudeGeo = (aircraft.system.d() as SystemData?)?.operatorAltitudeGeo ?: 0.0,
                areaCount = (aircraft.system.d() as SystemData?)?.areaCount ?: 0,
                areaCeiling = (aircraft.system.d() as SystemData?)?.areaCeiling ?: 0.0,
                areaFloor = (aircraft.system.d() as SystemData?)?.areaFloor ?: 0.0,
                areaRadius = (aircraft.system.d() as SystemData?)?.areaRadius ?: 0,
                category = (aircraft.system.d() as SystemData?)?.category?.name ?: "-",
                classificationType = (aircraft.system.d() as SystemData?)?.getclassificationType()?.name ?: "-",
                classValue = (aircraft.system.d() as SystemData?)?.classValue?.name ?: ""
            ),
            operator = DroneOperator(operatorId = (aircraft.operatorid.d() as OperatorIdData?)?.operatorIdAsString ?: "-"),
            locationPast10minutes = listOf<FlyPath>(),
            // Online when the last message arrived within the past five minutes
            online = (aircraft.connection.d() as AstmConnection?)?.lastSeen?.let { lastSeen ->
                currentTimeMillis() - lastSeen <= 5*60*1000
                 }?:false

            ,
            imei = (aircraft.identification1.d() as AstmIdentification?)?.uasIdAsString ?: "",
             )
    }

    /**
     * Holds the id type and aircraft type as enum names and the id as text. "-" marks a missing
     * value both as default and as createFrom's fallback.
     */
    data class Identification (
        val idType : String = "-" ,
        val uaType : String = "-" ,
        val uasId : String = "-"
    )

    /**
     * Flattened position and motion, with accuracies kept as strings. direction and relativeHeight
     * here are what the BaseDrone heading and altitude derive from. When createFrom sets
     * timestamp, it is wall-clock milliseconds, or 0L if absent.
     */
    data class Location (
        val distance : Double = -1.0,
        val status : String = "-",
        val latitude : Double = 0.0,
        val longitude : Double = 0.0,
        val relativeHeight : Double = 0.0,
        val heightType : String = "",
        val direction : Double = 0.0,
        val altitudePressure : Double = 0.0,
        val altitudeGeodetic : Double = 0.0,
        val speedHorizontal : Double =  0.0,
        val speedVertical : Double = 0.0,
        val horizontalAccuracy : String= "-",
        val verticalAccuracy : String = "-",
        val barometerAccuracy : String = "-",
        val speedAccuracy : String = "-",
        val timeAccuracy : String = "-",
        val timestamp: Long = 0L

        )

    /**
     * Carries only the operator id string; createFrom uses "-" when the source has no operator id
     * part.
     */
    data class DroneOperator (
        val operatorId : String = "-"
            )

    /**
     * timestampNano keeps the raw elapsed-realtime value, while timestampMillis holds its
     * wall-clock conversion. firstSeen, lastSeen and msgDelta are copied as received. lastSeen
     * also decides the online flag.
     */
    data class Connection (
        val transportType : String =  "-",
        val rssi : Int =  -100,
        val macAddress : String =  "-",
        val timestampMillis : Long =  0L,
        val timestampNano : Long =  0L,
        val firstSeen : Long =  0L,
        val lastSeen : Long =  0L,
        val msgDelta : Long =  0L
    )

    /**
     * Operator position, area limits and classification fields. Enum values are stored as their
     * names, with "-" as createFrom's fallback, except classValue, which falls back to an empty
     * string.
     */
    data class System (

        val operatorLocationType : String = "-",
        val operatorLatitude : Double = 0.0,
        val operatorLongitude : Double = 0.0,
        val operatorAltitudeGeo : Double = 0.0,
        val areaCount : Int = 0,
        val areaCeiling : Double = 0.0,
        val areaFloor : Double = 0.0,
        val areaRadius : Int  = 0,
        val category : String  =  "-",
        val classificationType : String =  "-",
        val classValue : String = "-"
    )

    /**
     * createFrom picks among these from the connection's transport string. Any unmatched string
     * lands on Unknown, which then also goes to getDataSourceType in the BaseDrone call.
     */
    enum class TransportType {
        BT4,BT5,WiFiBeacon,WiFiNaN,Unknown
    }




}
