package com.welvefen.safesky.core.model.datamodel

import java.security.MessageDigest

@OptIn(ExperimentalStdlibApi::class)
private fun generateUniqueHashId(uniqueValue: String): String {
    // The class name prefix keeps this hash apart from a hash of the same value taken without it.
    val input = "${DroneId::class.java.name}:$uniqueValue"
    val bytes = MessageDigest.getInstance("SHA-256").digest(input.toByteArray())
    // SHA-256 yields 32 bytes, so the id is always 64 hex characters.
    return bytes.toHexString()
}

/**
 * Keeps input order and drops timestamp and altitude; empty input gives an empty list.
 */
internal fun getSimpleFlyPath(locationPast10minutes:List<FlyPath>):List<Pair<Double,Double>> {
    val  path = mutableListOf<Pair<Double,Double>>()
    locationPast10minutes.forEach { fp ->
        path.add(fp.latitude to fp.longitude)
    }
    return path
}
/**
 * Exactly 0.0 on either axis counts as no fix, even when the other axis is set.
 */
fun DroneId.isGpsValid() = latitude != 0.0 && longitude != 0.0
