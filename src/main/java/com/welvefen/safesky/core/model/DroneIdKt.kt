/*
 * Helpers for DroneId: a SHA-256 hex id, flattening a path into coordinate pairs, and a GPS check.
 */
package com.welvefen.safesky.core.model

import java.security.MessageDigest

/**
 * Prefixing the DroneId class name keeps the hash distinct from a hash of uniqueValue alone; the
 * output is 64 hex characters.
 */
@OptIn(ExperimentalStdlibApi::class)
private fun generateUniqueHashId(uniqueValue: String): String {
    val prefix = DroneId::class.java.name + uniqueValue
    val digest = MessageDigest.getInstance("SHA-256")
    return digest.digest(prefix.toByteArray()).toHexString()
}

internal fun getSimpleFlyPath(locationPast10minutes: List<FlyPath>): List<Pair<Double, Double>> {
    return locationPast10minutes.map {
        it.latitude to it.longitude
    }
}

/**
 * A coordinate of exactly 0.0 in either axis counts as invalid.
 */
fun DroneId.isGpsValid(): Boolean =
    latitude != 0.0 && longitude != 0.0
