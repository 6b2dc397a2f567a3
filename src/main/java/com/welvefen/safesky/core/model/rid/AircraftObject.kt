/*
 * Holds the latest Open Drone ID data for one aircraft. Each message kind has its own LiveData
 * slot, keyed to the aircraft by a numeric MAC address, and UI code can observe each slot. The
 * plain holder classes below carry the decoded fields of each message kind. Their enums turn raw
 * codes into names and display text, and helper getters give readable strings for IDs and accuracy
 * values.
 */
package com.welvefen.safesky.core.model.rid

import androidx.lifecycle.MutableLiveData

/**
 * One aircraft heard over Open Drone ID (ASTM F3411): the latest message of each kind, keyed by
 * the MAC address it came from. AstmAircraft.createFrom and RidAircraft.createFrom read it.
 */
class AircraftObject(val macAddress: Long) {
    /**
     * Every slot starts empty; a value appears only once a message of that kind has been posted.
     */
    val connection = MutableLiveData<Connection>()
    /**
     * Identification has two slots, so two ID messages can be held at once.
     */
    val identification1 = MutableLiveData<Identification>()
    val identification2 = MutableLiveData<Identification>()
    val location = MutableLiveData<LocationData>()
    val authentication = MutableLiveData<AuthenticationData>()
    val selfid = MutableLiveData<SelfIdData>()
    val system = MutableLiveData<SystemData>()
    val operatorid = MutableLiveData<OperatorIdData>()
}

class Connection {
    var transportType: String = ""
    var macAddress: String = ""
    /**
     * Starts at 0 until a signal strength is written.
     */
    var rssi: Int = 0
    // elapsedRealtimeNanos of the last message
    var timestamp: Long = 0
    var firstSeen: Long = 0
    var lastSeen: Long = 0
    var msgDelta: Long = 0
}

class Identification {
    var idType: IdTypeEnum = IdTypeEnum.None
    var uaType: UaTypeEnum = UaTypeEnum.None
    /**
     * Raw ID bytes; empty until set.
     */
    var uasId: ByteArray = ByteArray(0)

    /**
     * Decodes the bytes as ASCII and drops trailing NUL padding, so an all-padding or empty array
     * gives "".
     */
    val uasIdAsString: String
        get() = String(uasId, Charsets.US_ASCII).trimEnd('\u0000')

    /**
     * Constants follow the order of the standard's codes, starting with None.
     */
    enum class IdTypeEnum { None, Serial_Number, CAA_Registration_ID, UTM_Assigned_ID, Specific_Session_ID }

    enum class UaTypeEnum {
        None, Aeroplane, Helicopter_or_Multirotor, Gyroplane, Hybrid_Lift, Ornithopter, Glider, Kite,
        Free_balloon, Captive_balloon, Airship, Free_fall_parachute, Rocket, Tethered_powered_aircraft,
        Ground_obstacle, Other
    }
}

class LocationData {
    var status: StatusEnum = StatusEnum.Undeclared
    var heightType: heightTypeEnum = heightTypeEnum.Takeoff
    var direction: Double = 0.0
    var speedHorizontal: Double = 0.0
    var speedVertical: Double = 0.0
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var altitudePressure: Double = 0.0
    var altitudeGeodetic: Double = 0.0
    var height: Double = 0.0
    var horizontalAccuracy: HorizontalAccuracyEnum = HorizontalAccuracyEnum.Unknown
    var verticalAccuracy: VerticalAccuracyEnum = VerticalAccuracyEnum.Unknown
    var baroAccuracy: VerticalAccuracyEnum = VerticalAccuracyEnum.Unknown
    var speedAccuracy: SpeedAccuracyEnum = SpeedAccuracyEnum.Unknown
    // seconds
    var timeAccuracy: Double = 0.0
    /**
     * Starts at 0, meaning not set.
     */
    var timestamp: Long = 0
    // metres from this phone
    var distance: Double = 0.0

    /**
     * These getters return the enum's fixed text, for example "< 10 m" for meters_10.
     */
    val horizontalAccuracyAsString: String get() = horizontalAccuracy.text
    val verticalAccuracyAsString: String get() = verticalAccuracy.text
    val baroAccuracyAsString: String get() = baroAccuracy.text
    val speedAccuracyAsString: String get() = speedAccuracy.text
    /**
     * A timeAccuracy of 0.0 counts as unknown. Any other value is shown as an upper bound, so 0.5
     * becomes "< 0.5 s".
     */
    val timeAccuracyAsString: String
        get() = if (timeAccuracy == 0.0) "Unknown" else "< $timeAccuracy s"

    enum class StatusEnum { Undeclared, Ground, Airborne, Emergency, Remote_ID_System_Failure }

    enum class heightTypeEnum { Takeoff, Ground }

    /**
     * Constants run from Unknown to the finest bound, so each later constant is a tighter
     * accuracy.
     */
    enum class HorizontalAccuracyEnum(val text: String) {
        Unknown("Unknown"),
        kilometers_18_52("< 18.52 km"),
        kilometers_7_408("< 7.408 km"),
        kilometers_3_704("< 3.704 km"),
        kilometers_1_852("< 1.852 km"),
        meters_926("< 926 m"),
        meters_555_6("< 555.6 m"),
        meters_185_2("< 185.2 m"),
        meters_92_6("< 92.6 m"),
        meters_30("< 30 m"),
        meters_10("< 10 m"),
        meters_3("< 3 m"),
        meters_1("< 1 m")
    }

    enum class VerticalAccuracyEnum(val text: String) {
        Unknown("Unknown"),
        meters_150("< 150 m"),
        meters_45("< 45 m"),
        meters_25("< 25 m"),
        meters_10("< 10 m"),
        meters_3("< 3 m"),
        meters_1("< 1 m")
    }

    enum class SpeedAccuracyEnum(val text: String) {
        Unknown("Unknown"),
        meter_per_second_10("< 10 m/s"),
        meter_per_second_3("< 3 m/s"),
        meter_per_second_1("< 1 m/s"),
        meter_per_second_0_3("< 0.3 m/s")
    }
}

class SystemData {
    var operatorLocationType: operatorLocationTypeEnum = operatorLocationTypeEnum.TakeOff
    var operatorLatitude: Double = 0.0
    var operatorLongitude: Double = 0.0
    var operatorAltitudeGeo: Double = 0.0
    var areaCount: Int = 0
    var areaRadius: Int = 0
    var areaCeiling: Double = 0.0
    var areaFloor: Double = 0.0
    var category: categoryEnum = categoryEnum.Undeclared
    var classValue: classValueEnum = classValueEnum.Undeclared
    /**
     * Private, so it can only be read and written through the two methods below.
     */
    private var classificationType: classificationTypeEnum = classificationTypeEnum.Undeclared

    fun getclassificationType(): classificationTypeEnum = classificationType

    fun setclassificationType(type: classificationTypeEnum) {
        classificationType = type
    }

    enum class operatorLocationTypeEnum { TakeOff, Dynamic, Fixed, Invalid }

    enum class classificationTypeEnum { Undeclared, EU }

    enum class categoryEnum { Undeclared, EU_Open, EU_Specific, EU_Certified }

    enum class classValueEnum { Undeclared, EU_Class_0, EU_Class_1, EU_Class_2, EU_Class_3, EU_Class_4, EU_Class_5, EU_Class_6 }
}

class OperatorIdData {
    var operatorId: ByteArray = ByteArray(0)

    /**
     * Decodes the ID the same way as uasIdAsString: as ASCII with trailing NULs removed.
     */
    val operatorIdAsString: String
        get() = String(operatorId, Charsets.US_ASCII).trimEnd('\u0000')
}

/**
 * Declares no members.
 */
class AuthenticationData

class SelfIdData
