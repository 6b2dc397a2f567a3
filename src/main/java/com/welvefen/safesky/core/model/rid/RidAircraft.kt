package com.welvefen.safesky.core.model.rid

import unnamed.Log2
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

private val TAG = RidAircraft::class.java.simpleName
/**
 * Converts an offset in tenths of a second since the start of the current hour
 * into epoch milliseconds.
 *
 * @param timestamp The offset in tenths of a second (0..36000).
 * @return The epoch milliseconds, or 0 if the timestamp is missing or invalid.
 */
fun calculateGnssTimestamp(timestamp: Long?): Long {
    // Rejects null, 65535 and anything outside 0..36000, which is one hour in tenths of a second.
    if (timestamp == null || timestamp == 65535L || timestamp < 0 || timestamp > 36000) {
        Log2.l(TAG, "calculateGnssTimestamp: invalid timestamp: $timestamp")
        return 0L
    }
    val currentTime = System.currentTimeMillis()
    // Epoch hours are UTC hours. For example, 10:37:12.5 floors to 10:00:00.0.
    val hourBase = currentTime - (currentTime % 3600000) // Align to the current hour
    // Example: 1234 tenths adds 123400 ms, which is 2 min 3.4 s past the hour.
    val gnssTime = hourBase + (timestamp * 100) // Add the relative time
    // An offset more than half an hour after the current time belongs to the previous hour.
    return if (gnssTime - currentTime > 1800000) gnssTime - 3600000 else gnssTime
}
/**
 * Joins a ddMMyy date and an HHmmss.fraction time into epoch ms in the default zone. Returns null
 * on any failure.
 */
private fun calculateTimestamp(locationTime: String?, utcTime: String?): Long? {
    if (locationTime.isNullOrBlank() || utcTime.isNullOrBlank()) {
        return null
    }

    // Parse and number errors return null instead of throwing.
    try {
        // Parse the date in "ddMMyy" format
        val dateFormat = SimpleDateFormat("ddMMyy", Locale.getDefault())
        val date: Date? = dateFormat.parse(locationTime)
        if (date == null) return null

        val timeParts = utcTime.split(".")
        // Exactly one dot is required, so "123456" with no fraction returns null.
        if (timeParts.size != 2) return null
        val timePart = timeParts[0]
        val millisecondsString = timeParts[1]
        // The fraction is cut or right-padded to milliseconds: ".5" gives 500 and ".12345" gives
        // 123.
        val millisecondsPadded = millisecondsString.take(3).padEnd(3, '0')
        val milliseconds = millisecondsPadded.toInt()


        // Parse the time in "HHmmss" format
        val timeFormat = SimpleDateFormat("HHmmss", Locale.getDefault())
        val time: Date? = timeFormat.parse(timePart)
        if (time == null) return null

        // Create a Calendar instance to hold the final date and time
        val calendar = Calendar.getInstance()

        // Set the date part
        calendar.time = date

        // Set the time part
        calendar.set(Calendar.HOUR_OF_DAY, time.hours)  // 等效于 HOUR_OF_DAY
        // These fields are set in the default time zone, not UTC.
        calendar.set(Calendar.MINUTE, time.minutes)
        calendar.set(Calendar.SECOND, time.seconds)
        calendar.set(Calendar.MILLISECOND, milliseconds)

        // Return the timestamp in milliseconds
        return calendar.timeInMillis

    } catch (e: Exception) {
        return null
    }
}
