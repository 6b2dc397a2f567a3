/*
 * Models a drone record fetched from the remote server and adapts it to BaseDrone. The constructor
 * takes heading, position and ground speed from the nested DroneIdLocation, and turns the FlyPath
 * history into latitude-longitude pairs via getSimpleFlyPath before calling the superclass. Every
 * field has a default, so a partial record still builds. An unset location then reads as 0.0, 0.0,
 * which isGpsValid rejects.
 */
package com.welvefen.safesky.core.model.datamodel

import java.security.MessageDigest

@OptIn(ExperimentalStdlibApi::class)
private fun generateUniqueHashId(uniqueValue: String): String {
    // The output is 64 lowercase hex characters from the 32-byte SHA-256 digest.
    val input = "${DroneId::class.java.name}:$uniqueValue"
    val bytes = MessageDigest.getInstance("SHA-256").digest(input.toByteArray())
    return bytes.toHexString()
}

/**
 * Keeps the order and drops timestamp and altitude; an empty history yields an empty path.
 */
internal fun getSimpleFlyPath(locationPast10minutes:List<FlyPath>):List<Pair<Double,Double>> {
    val  path = mutableListOf<Pair<Double,Double>>()
    locationPast10minutes.forEach { fp ->
        path.add(fp.latitude to fp.longitude)
    }
    return path
}
/**
 * A coordinate of exactly 0.0 on either axis counts as no fix, so a point on the equator or prime
 * meridian also fails.
 */
fun DroneId.isGpsValid() = latitude != 0.0 && longitude != 0.0

data class DroneId(
    val acceleration: List<Int> = emptyList(),
    val airPressure: String = "",
    val angularVelocity: List<Int> = emptyList(),
    val battery: String = "",
    val deviceName: String = "",
    val deviceType: String = "",
    val expirationTime: Long = 0L,
    val imei: String = "",
    val id: Int = 0,
    val iotId: String = "",
    val liveEnabled: Int = 0,
    val droneIdLocation: DroneIdLocation = DroneIdLocation(),
    val locationPast10minutes: List<FlyPath> = emptyList(),
    val realName: String = "",
    val registerTime: Long = -1L,
    val sort: Int = -1,
    val status: String = "",
    val streamAuthUrl: StreamAuthUrl = StreamAuthUrl(),
    val temperature: String = "",
    val valid: Boolean = false,
    val voltage: String = "",
    val sn: String = "",
) : BaseDrone(
    BaseDrone.DataSourceType.RemoteServer,
    "DroneID",
    0L,
    sn,
    droneIdLocation.courseOverGround,
    droneIdLocation.latitude,
    droneIdLocation.longitude,
    0.0,
    droneIdLocation.groundSpeed,
    getSimpleFlyPath(locationPast10minutes)
) {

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

    data class StreamAuthUrl(
        val playFallBackUrl: String = "",
        val playUrl: String = "",
        val pushUrl: String = ""
    )
}
