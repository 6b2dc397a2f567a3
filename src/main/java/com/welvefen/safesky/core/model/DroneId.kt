/*
 * Models a drone record from a remote server and maps it onto the shared BaseAircraft fields so it
 * can also serve as a ScannerListItem. The nested location supplies course, latitude, longitude
 * and ground speed to the base constructor. The locationPast10minutes list is reduced through
 * getSimpleFlyPath into the base flight path.
 */
package com.welvefen.safesky.core.model

/**
 * Every parameter has a default, so a partial record still constructs; its base position then
 * comes from the default location (all 0.0), and registerTime and sort fall back to -1.
 */
data class DroneId(
    val acceleration: List<Int> = emptyList(),
    val airPressure: String = "",
    val angularVelocity: List<Int> = emptyList(),
    val battery: String = "",
    val deviceName: String = "",
    val deviceType: String = "",
    val expirationTime: Long = 0,
    val imei: String = "",
    val id: Int = 0,
    val iotId: String = "",
    val liveEnabled: Int = 0,
    val droneIdLocation: DroneIdLocation = DroneIdLocation(),
    val locationPast10minutes: List<FlyPath> = emptyList(),
    val realName: String = "",
    val registerTime: Long = -1,
    val sort: Int = -1,
    val status: String = "",
    val streamAuthUrl: StreamAuthUrl = StreamAuthUrl(),
    val temperature: String = "",
    val valid: Boolean = false,
    val voltage: String = "",
    val sn: String = ""
) : BaseAircraft(
    BaseAircraft.DataSourceType.RemoteServer,
    "DroneID",
    0,
    0,
    sn,
    droneIdLocation.courseOverGround,
    droneIdLocation.latitude,
    droneIdLocation.longitude,
    horizontalSpeed = droneIdLocation.groundSpeed,
    flyPath = getSimpleFlyPath(locationPast10minutes)
), ScannerListItem {

    /**
     * Only course, latitude, longitude and groundSpeed reach the base class; altitude, accuracy
     * and times stay here.
     */
    data class DroneIdLocation(
        val altitude: Double = 0.0,
        val courseOverGround: Double = 0.0,
        val gnssFixMode: String = "",
        val groundSpeed: Double = 0.0,
        val horizontalAccuracy: String = "",
        val latitude: Double = 0.0,
        val locationTime: String = "",
        val longitude: Double = 0.0,
        val satelliteCount: String = "",
        val utcTime: String = ""
    )

    /**
     * Three stream address strings, each empty by default.
     */
    data class StreamAuthUrl(
        val playFallBackUrl: String = "",
        val playUrl: String = "",
        val pushUrl: String = ""
    )
}
