package com.welvefen.safesky.core.model.datamodel

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import com.welvefen.safesky.core.model.ProductCatalog

private const val TAG = "RidData"

/**
 * Calculate GNSS timestamp
 * GNSS timestamp (gnssTime) 0.01s considering that his hour is 0 of the same day
 * 当前小时起始时间戳 + 时间戳 * 0.01s * 1000 得到时间戳(毫秒)
 */
fun calculateGnssTimestamp(timestamp: Long?): Long {
    if (
        timestamp == null ||
        timestamp == 0xFFFFL ||
        timestamp < 0L ||
        timestamp > 60L * 60L * 10L
    ) {
        return 0L
    }
    val currentTimestamp = System.currentTimeMillis()
    // 当前小时起始时间戳
    val currentHourTimestamp = currentTimestamp - (currentTimestamp % (1000L * 60L * 60L))

    return currentHourTimestamp + timestamp * 100L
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
        // Both parts are read in the device's default time zone. Any parse failure returns null.
        val dateFormat = SimpleDateFormat("ddMMyy", Locale.getDefault())
        val locationTimeDate = dateFormat.parse(locationTime) ?: return null

        // Expects "HHmmss.fff". For example, "083015.039" gives 08:30:15 and 39 ms.
        val parts = timestamp.split(".")
        if (parts.size != 2) return null
        // UTC 时间的 HHmmss 部分
        val hhmmss = parts[0]
        // 毫秒， 例如 039
        val millisecondStr = parts[1].take(3) // 取前3位表示毫秒
        // A short fraction is left-padded, so "5" becomes 5 ms.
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
    // Exactly eight characters is not enough. A serial needs more than the eight-character prefix.
    if (sn.isNullOrEmpty() || sn.length <= 8) {
        return ""
    }
    val baseSN = sn.substring(0, 8)
    if (!ProductCatalog.products.containsKey(baseSN)) {
        if (baseSN == "ARCGRMTE") {
            // Legacy DID
            return "Nimbus DroneID (Legacy)"
        }
        // The character at index 4 is skipped. Only the first four must read as the number 2074.
        val preSN = baseSN.substring(0, 4)
        val suffixSN = baseSN.substring(5, 8)
        when (preSN.toIntOrNull()) {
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
    return ProductCatalog.products.getOrDefault(baseSN, "Unknown product")
}
