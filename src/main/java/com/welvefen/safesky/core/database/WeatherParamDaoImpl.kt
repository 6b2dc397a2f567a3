/*
 * Reads, writes and prunes rows of the weather_param table through a Room database. Each
 * suspending method hands a block to performSuspending, which supplies a connection. The block
 * prepares one SQL statement, binds its arguments by 1-based position, steps it and closes it in a
 * finally block. Writes (deleteOlderThan, insertAll) ask for a writable connection inside a
 * transaction, while the lookups ask for a read-only one without a transaction. The three lookups
 * map each result row into a WeatherParamEntity column by column, turning SQL NULL into Kotlin
 * null for the optional fields. observeAt wraps the single-row lookup in a Flow that reruns when
 * the table changes, so writes made through this class reach its collectors.
 */
package com.welvefen.safesky.core.database

import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import unnamed.WeatherDao
import unnamed.WeatherParamEntity

/**
 * Keeps no per-call state between calls: each method prepares and closes its own statement, and
 * only the database and the insert adapter live on the instance.
 */
class WeatherParamDaoImpl(private val database: RoomDatabase) : WeatherDao {
    /**
     * One adapter is reused for every insertAll call; it holds the INSERT OR REPLACE statement and
     * the order in which each entity's fields are bound.
     */
    private val insertAdapter = WeatherParamInsertAdapter()

    /**
     * Removes every row whose timestamp is earlier than timestamp or whose dateGenerated is
     * earlier than dateGenerated; either condition alone is enough. For example, with timestamp =
     * 1000 and dateGenerated = 500, a row at timestamp 2000 with dateGenerated 400 is deleted
     * because of its dateGenerated, and a row at 900 with dateGenerated 600 is deleted because of
     * its timestamp. Both comparisons are strict, so a row equal to a bound stays.
     */
    override suspend fun deleteOlderThan(timestamp: Long, dateGenerated: Long) {
        // The flags request a writable connection and a transaction, so the delete runs as one
        // unit and its Unit result is handed back from the suspending call.
        return performSuspending(database, false, true) { _connection ->
            val _sql: String = "\n" +
                    "        DELETE FROM weather_param\n" +
                    "        WHERE timestamp < ? OR dateGenerated < ?\n" +
                    "        "
            // Preparing happens before the try: if it fails there is nothing to close, and once it
            // succeeds the finally block guarantees the close.
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // Placeholders are numbered from 1 in the order they appear in the SQL, so index 1
                // is the timestamp cutoff and index 2 the dateGenerated cutoff; swapping them
                // would compare each column against the other's cutoff.
                _stmt.bindLong(_argIndex, timestamp)
                _argIndex = 2
                _stmt.bindLong(_argIndex, dateGenerated)
                // A single step runs the DELETE to completion; its boolean result is ignored
                // because a DELETE yields no rows.
                _stmt.step()
                return@performSuspending
            } finally {
                // Closing releases the native statement whether the delete succeeded or threw; an
                // exception still propagates out of performSuspending.
                _stmt.close()
            }
        }
    }

    /**
     * Writes the whole list inside one transaction through the adapter, which binds each entity
     * into its INSERT OR REPLACE statement. A row that collides with an existing key is replaced
     * rather than rejected.
     */
    override suspend fun insertAll(list: List<WeatherParamEntity>) {
        return performSuspending(database, false, true) { _connection ->
            insertAdapter.insert(_connection, list)
            // Returns Unit; the transaction commits once the block finishes without throwing.
            return@performSuspending
        }
    }

    /**
     * Looks up a row that matches all four values exactly and returns null when none does.
     * Latitude and longitude are compared as doubles with =, so a caller must pass the same values
     * that were stored; the same coordinate computed a different way may differ in its last bits
     * and miss. With no ORDER BY, the query does not decide which row is returned when more than
     * one matches.
     */
    override suspend fun findAt(
        latitude: Double,
        longitude: Double,
        altitude: Int,
        timestamp: Long
    ): WeatherParamEntity? {
        // true, false asks for a read-only connection without a transaction, since the query only
        // reads.
        return performSuspending(database, true, false) { _connection ->
            val _sql: String = "\n" +
                    "        SELECT *\n" +
                    "        FROM weather_param\n" +
                    "        WHERE\n" +
                    "          latitude = ?\n" +
                    "          AND longitude = ?\n" +
                    "          AND height = ?\n" +
                    "          AND timestamp = ?\n" +
                    "        "
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindDouble(_argIndex, latitude)
                _argIndex = 2
                _stmt.bindDouble(_argIndex, longitude)
                _argIndex = 3
                // altitude is widened to Long for binding and matched against the height column.
                _stmt.bindLong(_argIndex, altitude.toLong())
                _argIndex = 4
                _stmt.bindLong(_argIndex, timestamp)
                // Column positions are looked up by name once, before any row is read, so the
                // mapping does not depend on the column order that SELECT * returns; a column
                // absent from the result makes this throw instead of reading the wrong slot.
                val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
                val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
                val _columnIndexOfHeight: Int = getColumnIndexOrThrow(_stmt, "height")
                val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
                val _columnIndexOfDateGenerated: Int = getColumnIndexOrThrow(_stmt, "dateGenerated")
                val _columnIndexOfCoveredParamNames: Int = getColumnIndexOrThrow(_stmt, "coveredParamNames")
                val _columnIndexOfMeanCloudCover: Int = getColumnIndexOrThrow(_stmt, "meanCloudCover")
                val _columnIndexOfMeanCeilingHeight: Int = getColumnIndexOrThrow(_stmt, "meanCeilingHeight")
                val _columnIndexOfMeanCloudBase: Int = getColumnIndexOrThrow(_stmt, "meanCloudBase")
                val _columnIndexOfKpIndex: Int = getColumnIndexOrThrow(_stmt, "kpIndex")
                val _columnIndexOfWeatherSymbol: Int = getColumnIndexOrThrow(_stmt, "weatherSymbol")
                val _columnIndexOfPrecipProb: Int = getColumnIndexOrThrow(_stmt, "precipProb")
                val _columnIndexOfPrecipType: Int = getColumnIndexOrThrow(_stmt, "precipType")
                val _columnIndexOfIsRain: Int = getColumnIndexOrThrow(_stmt, "isRain")
                val _columnIndexOfIsSnow: Int = getColumnIndexOrThrow(_stmt, "isSnow")
                val _columnIndexOfSunriseTime: Int = getColumnIndexOrThrow(_stmt, "sunriseTime")
                val _columnIndexOfSunsetTime: Int = getColumnIndexOrThrow(_stmt, "sunsetTime")
                val _columnIndexOfMeanTemp: Int = getColumnIndexOrThrow(_stmt, "meanTemp")
                val _columnIndexOfMeanDewPoint: Int = getColumnIndexOrThrow(_stmt, "meanDewPoint")
                val _columnIndexOfMeanApparentTemp: Int = getColumnIndexOrThrow(_stmt, "meanApparentTemp")
                val _columnIndexOfMaxTemp: Int = getColumnIndexOrThrow(_stmt, "maxTemp")
                val _columnIndexOfMinTemp: Int = getColumnIndexOrThrow(_stmt, "minTemp")
                val _columnIndexOfMaxUvi: Int = getColumnIndexOrThrow(_stmt, "maxUvi")
                val _columnIndexOfVisibility: Int = getColumnIndexOrThrow(_stmt, "visibility")
                val _columnIndexOfMeanWind: Int = getColumnIndexOrThrow(_stmt, "meanWind")
                val _columnIndexOfMeanWindDirection: Int = getColumnIndexOrThrow(_stmt, "meanWindDirection")
                val _columnIndexOfWindGust: Int = getColumnIndexOrThrow(_stmt, "windGust")
                val _columnIndexOfParamGeneratedTimes: Int = getColumnIndexOrThrow(_stmt, "paramGeneratedTimes")
                // A val assigned exactly once, in one of the two branches below, depending on
                // whether step finds a row.
                val _result: WeatherParamEntity?
                if (_stmt.step()) {
                    // step returned true, so the statement sits on the first matching row; only
                    // this row is read and any further matches are ignored.
                    val _tmpLatitude: Double
                    _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
                    val _tmpLongitude: Double
                    _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
                    val _tmpHeight: Int
                    // height comes back as a 64-bit integer and is narrowed to Int; a stored value
                    // outside the Int range would wrap rather than fail.
                    _tmpHeight = _stmt.getLong(_columnIndexOfHeight).toInt()
                    val _tmpTimestamp: Long
                    _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
                    val _tmpDateGenerated: Long
                    _tmpDateGenerated = _stmt.getLong(_columnIndexOfDateGenerated)
                    val _tmpCoveredParamNames: String
                    // coveredParamNames is read as text with no NULL check, matching its non-null
                    // String type in the entity.
                    _tmpCoveredParamNames = _stmt.getText(_columnIndexOfCoveredParamNames)
                    // Each optional column is checked with isNull first because SQLite returns a
                    // NULL as 0 through getDouble or getLong, which would turn a missing value
                    // into a real-looking zero.
                    val _tmpMeanCloudCover: Float?
                    if (_stmt.isNull(_columnIndexOfMeanCloudCover)) {
                        _tmpMeanCloudCover = null
                    } else {
                        // REAL columns are read as Double and narrowed to Float; values written
                        // through the adapter started as Float, so they round-trip unchanged.
                        _tmpMeanCloudCover = _stmt.getDouble(_columnIndexOfMeanCloudCover).toFloat()
                    }
                    val _tmpMeanCeilingHeight: Float?
                    if (_stmt.isNull(_columnIndexOfMeanCeilingHeight)) {
                        _tmpMeanCeilingHeight = null
                    } else {
                        _tmpMeanCeilingHeight = _stmt.getDouble(_columnIndexOfMeanCeilingHeight).toFloat()
                    }
                    val _tmpMeanCloudBase: Float?
                    if (_stmt.isNull(_columnIndexOfMeanCloudBase)) {
                        _tmpMeanCloudBase = null
                    } else {
                        _tmpMeanCloudBase = _stmt.getDouble(_columnIndexOfMeanCloudBase).toFloat()
                    }
                    val _tmpKpIndex: Int?
                    if (_stmt.isNull(_columnIndexOfKpIndex)) {
                        _tmpKpIndex = null
                    } else {
                        // Integer columns are read as Long and narrowed to Int, with the same
                        // wrap-around as height for out-of-range values.
                        _tmpKpIndex = _stmt.getLong(_columnIndexOfKpIndex).toInt()
                    }
                    val _tmpWeatherSymbol: Int?
                    if (_stmt.isNull(_columnIndexOfWeatherSymbol)) {
                        _tmpWeatherSymbol = null
                    } else {
                        _tmpWeatherSymbol = _stmt.getLong(_columnIndexOfWeatherSymbol).toInt()
                    }
                    val _tmpPrecipProb: Float?
                    if (_stmt.isNull(_columnIndexOfPrecipProb)) {
                        _tmpPrecipProb = null
                    } else {
                        _tmpPrecipProb = _stmt.getDouble(_columnIndexOfPrecipProb).toFloat()
                    }
                    val _tmpPrecipType: Int?
                    if (_stmt.isNull(_columnIndexOfPrecipType)) {
                        _tmpPrecipType = null
                    } else {
                        _tmpPrecipType = _stmt.getLong(_columnIndexOfPrecipType).toInt()
                    }
                    val _tmpIsRain: Int?
                    if (_stmt.isNull(_columnIndexOfIsRain)) {
                        _tmpIsRain = null
                    } else {
                        _tmpIsRain = _stmt.getLong(_columnIndexOfIsRain).toInt()
                    }
                    val _tmpIsSnow: Int?
                    if (_stmt.isNull(_columnIndexOfIsSnow)) {
                        _tmpIsSnow = null
                    } else {
                        _tmpIsSnow = _stmt.getLong(_columnIndexOfIsSnow).toInt()
                    }
                    val _tmpSunriseTime: Long?
                    if (_stmt.isNull(_columnIndexOfSunriseTime)) {
                        _tmpSunriseTime = null
                    } else {
                        // Sunrise and sunset are Long in the entity and need no narrowing.
                        _tmpSunriseTime = _stmt.getLong(_columnIndexOfSunriseTime)
                    }
                    val _tmpSunsetTime: Long?
                    if (_stmt.isNull(_columnIndexOfSunsetTime)) {
                        _tmpSunsetTime = null
                    } else {
                        _tmpSunsetTime = _stmt.getLong(_columnIndexOfSunsetTime)
                    }
                    val _tmpMeanTemp: Float?
                    if (_stmt.isNull(_columnIndexOfMeanTemp)) {
                        _tmpMeanTemp = null
                    } else {
                        _tmpMeanTemp = _stmt.getDouble(_columnIndexOfMeanTemp).toFloat()
                    }
                    val _tmpMeanDewPoint: Float?
                    if (_stmt.isNull(_columnIndexOfMeanDewPoint)) {
                        _tmpMeanDewPoint = null
                    } else {
                        _tmpMeanDewPoint = _stmt.getDouble(_columnIndexOfMeanDewPoint).toFloat()
                    }
                    val _tmpMeanApparentTemp: Float?
                    if (_stmt.isNull(_columnIndexOfMeanApparentTemp)) {
                        _tmpMeanApparentTemp = null
                    } else {
                        _tmpMeanApparentTemp = _stmt.getDouble(_columnIndexOfMeanApparentTemp).toFloat()
                    }
                    val _tmpMaxTemp: Float?
                    if (_stmt.isNull(_columnIndexOfMaxTemp)) {
                        _tmpMaxTemp = null
                    } else {
                        _tmpMaxTemp = _stmt.getDouble(_columnIndexOfMaxTemp).toFloat()
                    }
                    val _tmpMinTemp: Float?
                    if (_stmt.isNull(_columnIndexOfMinTemp)) {
                        _tmpMinTemp = null
                    } else {
                        _tmpMinTemp = _stmt.getDouble(_columnIndexOfMinTemp).toFloat()
                    }
                    val _tmpMaxUvi: Int?
                    if (_stmt.isNull(_columnIndexOfMaxUvi)) {
                        _tmpMaxUvi = null
                    } else {
                        _tmpMaxUvi = _stmt.getLong(_columnIndexOfMaxUvi).toInt()
                    }
                    val _tmpVisibility: Float?
                    if (_stmt.isNull(_columnIndexOfVisibility)) {
                        _tmpVisibility = null
                    } else {
                        _tmpVisibility = _stmt.getDouble(_columnIndexOfVisibility).toFloat()
                    }
                    val _tmpMeanWind: Float?
                    if (_stmt.isNull(_columnIndexOfMeanWind)) {
                        _tmpMeanWind = null
                    } else {
                        _tmpMeanWind = _stmt.getDouble(_columnIndexOfMeanWind).toFloat()
                    }
                    val _tmpMeanWindDirection: Float?
                    if (_stmt.isNull(_columnIndexOfMeanWindDirection)) {
                        _tmpMeanWindDirection = null
                    } else {
                        _tmpMeanWindDirection = _stmt.getDouble(_columnIndexOfMeanWindDirection).toFloat()
                    }
                    val _tmpWindGust: Float?
                    if (_stmt.isNull(_columnIndexOfWindGust)) {
                        _tmpWindGust = null
                    } else {
                        _tmpWindGust = _stmt.getDouble(_columnIndexOfWindGust).toFloat()
                    }
                    val _tmpParamGeneratedTimes: String
                    // paramGeneratedTimes, like coveredParamNames, is read as non-null text.
                    _tmpParamGeneratedTimes = _stmt.getText(_columnIndexOfParamGeneratedTimes)
                    // Arguments are passed by position, so their order must follow the entity's
                    // constructor; many neighbours share a type (runs of Float? and Int?), so a
                    // misplaced one would still build and silently land in the wrong field.
                    _result = WeatherParamEntity(_tmpLatitude,_tmpLongitude,_tmpHeight,_tmpTimestamp,_tmpDateGenerated,_tmpCoveredParamNames,_tmpMeanCloudCover,_tmpMeanCeilingHeight,_tmpMeanCloudBase,_tmpKpIndex,_tmpWeatherSymbol,_tmpPrecipProb,_tmpPrecipType,_tmpIsRain,_tmpIsSnow,_tmpSunriseTime,_tmpSunsetTime,_tmpMeanTemp,_tmpMeanDewPoint,_tmpMeanApparentTemp,_tmpMaxTemp,_tmpMinTemp,_tmpMaxUvi,_tmpVisibility,_tmpMeanWind,_tmpMeanWindDirection,_tmpWindGust,_tmpParamGeneratedTimes)
                } else {
                    // No matching row: step returned false, and the method returns null rather
                    // than throwing.
                    _result = null
                }
                return@performSuspending _result
            } finally {
                // The close comes after the entity is built, so every read above happens while the
                // statement is still open.
                _stmt.close()
            }
        }
    }

    /**
     * Returns every row at the exact latitude, longitude and height whose timestamp lies within
     * seven days of startTimestamp and is not earlier than minTimestamp, and whose dateGenerated
     * is not earlier than minDateGenerated. The two lower bounds combine as their maximum: with
     * startTimestamp = 1,000 and minTimestamp = 5,000, rows from 5,000 through 1,000 + 604,800,000
     * = 604,801,000 qualify, both ends inclusive. The list is empty when nothing matches, and its
     * order is not fixed because the query has no ORDER BY.
     */
    override suspend fun findRange(
        latitude: Double,
        longitude: Double,
        altitude: Int,
        startTimestamp: Long,
        minTimestamp: Long,
        minDateGenerated: Long
    ): List<WeatherParamEntity> {
        // Read-only connection without a transaction, as in findAt.
        return performSuspending(database, true, false) { _connection ->
            val _sql: String = "\n" +
                    "        SELECT *\n" +
                    "        FROM weather_param\n" +
                    "        WHERE\n" +
                    "          latitude = ?\n" +
                    "          AND longitude = ?\n" +
                    "          AND height = ?\n" +
                    "          AND timestamp >= ?\n" +
                    "          AND timestamp <= (? + 7 * 24 * 60 * 60 * 1000)\n" +
                    "          AND timestamp >= ?\n" +
                    "          AND dateGenerated >= ?\n" +
                    "        "
            // The SQL adds 7 * 24 * 60 * 60 * 1000 = 604,800,000 to the bound start value using
            // SQLite's 64-bit integer arithmetic; that is the number of milliseconds in seven
            // days, so the window spans seven days only if timestamps are stored in milliseconds.
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindDouble(_argIndex, latitude)
                _argIndex = 2
                _stmt.bindDouble(_argIndex, longitude)
                _argIndex = 3
                _stmt.bindLong(_argIndex, altitude.toLong())
                _argIndex = 4
                // Parameter 4 is the inclusive lower end of the seven-day window.
                _stmt.bindLong(_argIndex, startTimestamp)
                // The seven-day upper bound is measured from the same start timestamp
                _argIndex = 5
                _stmt.bindLong(_argIndex, startTimestamp)
                _argIndex = 6
                // Parameter 6 is a second, independent lower bound on timestamp; it narrows the
                // range only when it is larger than startTimestamp.
                _stmt.bindLong(_argIndex, minTimestamp)
                _argIndex = 7
                // Parameter 7 filters on dateGenerated, separately from all the timestamp bounds,
                // so an old enough dateGenerated excludes a row even inside the window.
                _stmt.bindLong(_argIndex, minDateGenerated)
                // Indexes are resolved once per query rather than once per row, so the loop below
                // only does positional reads.
                val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
                val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
                val _columnIndexOfHeight: Int = getColumnIndexOrThrow(_stmt, "height")
                val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
                val _columnIndexOfDateGenerated: Int = getColumnIndexOrThrow(_stmt, "dateGenerated")
                val _columnIndexOfCoveredParamNames: Int = getColumnIndexOrThrow(_stmt, "coveredParamNames")
                val _columnIndexOfMeanCloudCover: Int = getColumnIndexOrThrow(_stmt, "meanCloudCover")
                val _columnIndexOfMeanCeilingHeight: Int = getColumnIndexOrThrow(_stmt, "meanCeilingHeight")
                val _columnIndexOfMeanCloudBase: Int = getColumnIndexOrThrow(_stmt, "meanCloudBase")
                val _columnIndexOfKpIndex: Int = getColumnIndexOrThrow(_stmt, "kpIndex")
                val _columnIndexOfWeatherSymbol: Int = getColumnIndexOrThrow(_stmt, "weatherSymbol")
                val _columnIndexOfPrecipProb: Int = getColumnIndexOrThrow(_stmt, "precipProb")
                val _columnIndexOfPrecipType: Int = getColumnIndexOrThrow(_stmt, "precipType")
                val _columnIndexOfIsRain: Int = getColumnIndexOrThrow(_stmt, "isRain")
                val _columnIndexOfIsSnow: Int = getColumnIndexOrThrow(_stmt, "isSnow")
                val _columnIndexOfSunriseTime: Int = getColumnIndexOrThrow(_stmt, "sunriseTime")
                val _columnIndexOfSunsetTime: Int = getColumnIndexOrThrow(_stmt, "sunsetTime")
                val _columnIndexOfMeanTemp: Int = getColumnIndexOrThrow(_stmt, "meanTemp")
                val _columnIndexOfMeanDewPoint: Int = getColumnIndexOrThrow(_stmt, "meanDewPoint")
                val _columnIndexOfMeanApparentTemp: Int = getColumnIndexOrThrow(_stmt, "meanApparentTemp")
                val _columnIndexOfMaxTemp: Int = getColumnIndexOrThrow(_stmt, "maxTemp")
                val _columnIndexOfMinTemp: Int = getColumnIndexOrThrow(_stmt, "minTemp")
                val _columnIndexOfMaxUvi: Int = getColumnIndexOrThrow(_stmt, "maxUvi")
                val _columnIndexOfVisibility: Int = getColumnIndexOrThrow(_stmt, "visibility")
                val _columnIndexOfMeanWind: Int = getColumnIndexOrThrow(_stmt, "meanWind")
                val _columnIndexOfMeanWindDirection: Int = getColumnIndexOrThrow(_stmt, "meanWindDirection")
                val _columnIndexOfWindGust: Int = getColumnIndexOrThrow(_stmt, "windGust")
                val _columnIndexOfParamGeneratedTimes: Int = getColumnIndexOrThrow(_stmt, "paramGeneratedTimes")
                // A fresh list is filled for each call and returned as List; it holds the rows in
                // the order SQLite produced them.
                val _result: MutableList<WeatherParamEntity> = mutableListOf()
                // Each successful step moves to the next matching row; the loop ends when step
                // returns false, which happens at once on an empty result.
                while (_stmt.step()) {
                    val _item: WeatherParamEntity
                    val _tmpLatitude: Double
                    _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
                    val _tmpLongitude: Double
                    _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
                    val _tmpHeight: Int
                    _tmpHeight = _stmt.getLong(_columnIndexOfHeight).toInt()
                    val _tmpTimestamp: Long
                    _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
                    val _tmpDateGenerated: Long
                    _tmpDateGenerated = _stmt.getLong(_columnIndexOfDateGenerated)
                    val _tmpCoveredParamNames: String
                    _tmpCoveredParamNames = _stmt.getText(_columnIndexOfCoveredParamNames)
                    val _tmpMeanCloudCover: Float?
                    if (_stmt.isNull(_columnIndexOfMeanCloudCover)) {
                        _tmpMeanCloudCover = null
                    } else {
                        _tmpMeanCloudCover = _stmt.getDouble(_columnIndexOfMeanCloudCover).toFloat()
                    }
                    val _tmpMeanCeilingHeight: Float?
                    if (_stmt.isNull(_columnIndexOfMeanCeilingHeight)) {
                        _tmpMeanCeilingHeight = null
                    } else {
                        _tmpMeanCeilingHeight = _stmt.getDouble(_columnIndexOfMeanCeilingHeight).toFloat()
                    }
                    val _tmpMeanCloudBase: Float?
                    if (_stmt.isNull(_columnIndexOfMeanCloudBase)) {
                        _tmpMeanCloudBase = null
                    } else {
                        _tmpMeanCloudBase = _stmt.getDouble(_columnIndexOfMeanCloudBase).toFloat()
                    }
                    val _tmpKpIndex: Int?
                    if (_stmt.isNull(_columnIndexOfKpIndex)) {
                        _tmpKpIndex = null
                    } else {
                        _tmpKpIndex = _stmt.getLong(_columnIndexOfKpIndex).toInt()
                    }
                    val _tmpWeatherSymbol: Int?
                    if (_stmt.isNull(_columnIndexOfWeatherSymbol)) {
                        _tmpWeatherSymbol = null
                    } else {
                        _tmpWeatherSymbol = _stmt.getLong(_columnIndexOfWeatherSymbol).toInt()
                    }
                    val _tmpPrecipProb: Float?
                    if (_stmt.isNull(_columnIndexOfPrecipProb)) {
                        _tmpPrecipProb = null
                    } else {
                        _tmpPrecipProb = _stmt.getDouble(_columnIndexOfPrecipProb).toFloat()
                    }
                    val _tmpPrecipType: Int?
                    if (_stmt.isNull(_columnIndexOfPrecipType)) {
                        _tmpPrecipType = null
                    } else {
                        _tmpPrecipType = _stmt.getLong(_columnIndexOfPrecipType).toInt()
                    }
                    val _tmpIsRain: Int?
                    if (_stmt.isNull(_columnIndexOfIsRain)) {
                        _tmpIsRain = null
                    } else {
                        _tmpIsRain = _stmt.getLong(_columnIndexOfIsRain).toInt()
                    }
                    val _tmpIsSnow: Int?
                    if (_stmt.isNull(_columnIndexOfIsSnow)) {
                        _tmpIsSnow = null
                    } else {
                        _tmpIsSnow = _stmt.getLong(_columnIndexOfIsSnow).toInt()
                    }
                    val _tmpSunriseTime: Long?
                    if (_stmt.isNull(_columnIndexOfSunriseTime)) {
                        _tmpSunriseTime = null
                    } else {
                        _tmpSunriseTime = _stmt.getLong(_columnIndexOfSunriseTime)
                    }
                    val _tmpSunsetTime: Long?
                    if (_stmt.isNull(_columnIndexOfSunsetTime)) {
                        _tmpSunsetTime = null
                    } else {
                        _tmpSunsetTime = _stmt.getLong(_columnIndexOfSunsetTime)
                    }
                    val _tmpMeanTemp: Float?
                    if (_stmt.isNull(_columnIndexOfMeanTemp)) {
                        _tmpMeanTemp = null
                    } else {
                        _tmpMeanTemp = _stmt.getDouble(_columnIndexOfMeanTemp).toFloat()
                    }
                    val _tmpMeanDewPoint: Float?
                    if (_stmt.isNull(_columnIndexOfMeanDewPoint)) {
                        _tmpMeanDewPoint = null
                    } else {
                        _tmpMeanDewPoint = _stmt.getDouble(_columnIndexOfMeanDewPoint).toFloat()
                    }
                    val _tmpMeanApparentTemp: Float?
                    if (_stmt.isNull(_columnIndexOfMeanApparentTemp)) {
                        _tmpMeanApparentTemp = null
                    } else {
                        _tmpMeanApparentTemp = _stmt.getDouble(_columnIndexOfMeanApparentTemp).toFloat()
                    }
                    val _tmpMaxTemp: Float?
                    if (_stmt.isNull(_columnIndexOfMaxTemp)) {
                        _tmpMaxTemp = null
                    } else {
                        _tmpMaxTemp = _stmt.getDouble(_columnIndexOfMaxTemp).toFloat()
                    }
                    val _tmpMinTemp: Float?
                    if (_stmt.isNull(_columnIndexOfMinTemp)) {
                        _tmpMinTemp = null
                    } else {
                        _tmpMinTemp = _stmt.getDouble(_columnIndexOfMinTemp).toFloat()
                    }
                    val _tmpMaxUvi: Int?
                    if (_stmt.isNull(_columnIndexOfMaxUvi)) {
                        _tmpMaxUvi = null
                    } else {
                        _tmpMaxUvi = _stmt.getLong(_columnIndexOfMaxUvi).toInt()
                    }
                    val _tmpVisibility: Float?
                    if (_stmt.isNull(_columnIndexOfVisibility)) {
                        _tmpVisibility = null
                    } else {
                        _tmpVisibility = _stmt.getDouble(_columnIndexOfVisibility).toFloat()
                    }
                    val _tmpMeanWind: Float?
                    if (_stmt.isNull(_columnIndexOfMeanWind)) {
                        _tmpMeanWind = null
                    } else {
                        _tmpMeanWind = _stmt.getDouble(_columnIndexOfMeanWind).toFloat()
                    }
                    val _tmpMeanWindDirection: Float?
                    if (_stmt.isNull(_columnIndexOfMeanWindDirection)) {
                        _tmpMeanWindDirection = null
                    } else {
                        _tmpMeanWindDirection = _stmt.getDouble(_columnIndexOfMeanWindDirection).toFloat()
                    }
                    val _tmpWindGust: Float?
                    if (_stmt.isNull(_columnIndexOfWindGust)) {
                        _tmpWindGust = null
                    } else {
                        _tmpWindGust = _stmt.getDouble(_columnIndexOfWindGust).toFloat()
                    }
                    val _tmpParamGeneratedTimes: String
                    _tmpParamGeneratedTimes = _stmt.getText(_columnIndexOfParamGeneratedTimes)
                    // Built by position exactly as in findAt and observeAt; all three mappings
                    // must change together if the entity's fields change.
                    _item = 
                        WeatherParamEntity(_tmpLatitude,_tmpLongitude,_tmpHeight,_tmpTimestamp,_tmpDateGenerated,_tmpCoveredParamNames,_tmpMeanCloudCover,_tmpMeanCeilingHeight,_tmpMeanCloudBase,_tmpKpIndex,_tmpWeatherSymbol,_tmpPrecipProb,_tmpPrecipType,_tmpIsRain,_tmpIsSnow,_tmpSunriseTime,_tmpSunsetTime,_tmpMeanTemp,_tmpMeanDewPoint,_tmpMeanApparentTemp,_tmpMaxTemp,_tmpMinTemp,_tmpMaxUvi,_tmpVisibility,_tmpMeanWind,_tmpMeanWindDirection,_tmpWindGust,_tmpParamGeneratedTimes)
                    _result.add(_item)
                }
                // The full list is built before the statement closes, so no row is read after the
                // close.
                return@performSuspending _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Emits the matching row, or null, and reruns the query after the weather_param table changes,
     * for example after insertAll or deleteOlderThan here. Unlike the other methods it is not
     * suspending: no query runs until the Flow is collected.
     */
    override fun observeAt(
        latitude: Double,
        longitude: Double,
        altitude: Int,
        timestamp: Long
    ): Flow<WeatherParamEntity?> {
        // The SQL is built once per call to observeAt and reused on every rerun; it matches
        // findAt's query apart from whitespace.
        val _sql: String = "SELECT * FROM weather_param WHERE latitude = ? AND longitude = ? AND height = ? AND timestamp = ?"
        // The table name array tells Room which table's changes trigger a rerun; if the query ever
        // read another table, that table would have to be listed too. false means no transaction
        // is opened around each run.
        return createFlow(database, false, arrayOf("weather_param")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // The captured arguments are bound afresh on every run, because each run prepares
                // its own statement.
                var _argIndex: Int = 1
                _stmt.bindDouble(_argIndex, latitude)
                _argIndex = 2
                _stmt.bindDouble(_argIndex, longitude)
                _argIndex = 3
                _stmt.bindLong(_argIndex, altitude.toLong())
                _argIndex = 4
                _stmt.bindLong(_argIndex, timestamp)
                // Column indexes are resolved again on each run for the same reason: the statement
                // is new each time.
                val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
                val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
                val _columnIndexOfHeight: Int = getColumnIndexOrThrow(_stmt, "height")
                val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
                val _columnIndexOfDateGenerated: Int = getColumnIndexOrThrow(_stmt, "dateGenerated")
                val _columnIndexOfCoveredParamNames: Int = getColumnIndexOrThrow(_stmt, "coveredParamNames")
                val _columnIndexOfMeanCloudCover: Int = getColumnIndexOrThrow(_stmt, "meanCloudCover")
                val _columnIndexOfMeanCeilingHeight: Int = getColumnIndexOrThrow(_stmt, "meanCeilingHeight")
                val _columnIndexOfMeanCloudBase: Int = getColumnIndexOrThrow(_stmt, "meanCloudBase")
                val _columnIndexOfKpIndex: Int = getColumnIndexOrThrow(_stmt, "kpIndex")
                val _columnIndexOfWeatherSymbol: Int = getColumnIndexOrThrow(_stmt, "weatherSymbol")
                val _columnIndexOfPrecipProb: Int = getColumnIndexOrThrow(_stmt, "precipProb")
                val _columnIndexOfPrecipType: Int = getColumnIndexOrThrow(_stmt, "precipType")
                val _columnIndexOfIsRain: Int = getColumnIndexOrThrow(_stmt, "isRain")
                val _columnIndexOfIsSnow: Int = getColumnIndexOrThrow(_stmt, "isSnow")
                val _columnIndexOfSunriseTime: Int = getColumnIndexOrThrow(_stmt, "sunriseTime")
                val _columnIndexOfSunsetTime: Int = getColumnIndexOrThrow(_stmt, "sunsetTime")
                val _columnIndexOfMeanTemp: Int = getColumnIndexOrThrow(_stmt, "meanTemp")
                val _columnIndexOfMeanDewPoint: Int = getColumnIndexOrThrow(_stmt, "meanDewPoint")
                val _columnIndexOfMeanApparentTemp: Int = getColumnIndexOrThrow(_stmt, "meanApparentTemp")
                val _columnIndexOfMaxTemp: Int = getColumnIndexOrThrow(_stmt, "maxTemp")
                val _columnIndexOfMinTemp: Int = getColumnIndexOrThrow(_stmt, "minTemp")
                val _columnIndexOfMaxUvi: Int = getColumnIndexOrThrow(_stmt, "maxUvi")
                val _columnIndexOfVisibility: Int = getColumnIndexOrThrow(_stmt, "visibility")
                val _columnIndexOfMeanWind: Int = getColumnIndexOrThrow(_stmt, "meanWind")
                val _columnIndexOfMeanWindDirection: Int = getColumnIndexOrThrow(_stmt, "meanWindDirection")
                val _columnIndexOfWindGust: Int = getColumnIndexOrThrow(_stmt, "windGust")
                val _columnIndexOfParamGeneratedTimes: Int = getColumnIndexOrThrow(_stmt, "paramGeneratedTimes")
                val _result: WeatherParamEntity?
                if (_stmt.step()) {
                    // Only the first matching row is emitted, as in findAt.
                    val _tmpLatitude: Double
                    _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
                    val _tmpLongitude: Double
                    _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
                    val _tmpHeight: Int
                    _tmpHeight = _stmt.getLong(_columnIndexOfHeight).toInt()
                    val _tmpTimestamp: Long
                    _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
                    val _tmpDateGenerated: Long
                    _tmpDateGenerated = _stmt.getLong(_columnIndexOfDateGenerated)
                    val _tmpCoveredParamNames: String
                    _tmpCoveredParamNames = _stmt.getText(_columnIndexOfCoveredParamNames)
                    val _tmpMeanCloudCover: Float?
                    if (_stmt.isNull(_columnIndexOfMeanCloudCover)) {
                        _tmpMeanCloudCover = null
                    } else {
                        _tmpMeanCloudCover = _stmt.getDouble(_columnIndexOfMeanCloudCover).toFloat()
                    }
                    val _tmpMeanCeilingHeight: Float?
                    if (_stmt.isNull(_columnIndexOfMeanCeilingHeight)) {
                        _tmpMeanCeilingHeight = null
                    } else {
                        _tmpMeanCeilingHeight = _stmt.getDouble(_columnIndexOfMeanCeilingHeight).toFloat()
                    }
                    val _tmpMeanCloudBase: Float?
                    if (_stmt.isNull(_columnIndexOfMeanCloudBase)) {
                        _tmpMeanCloudBase = null
                    } else {
                        _tmpMeanCloudBase = _stmt.getDouble(_columnIndexOfMeanCloudBase).toFloat()
                    }
                    val _tmpKpIndex: Int?
                    if (_stmt.isNull(_columnIndexOfKpIndex)) {
                        _tmpKpIndex = null
                    } else {
                        _tmpKpIndex = _stmt.getLong(_columnIndexOfKpIndex).toInt()
                    }
                    val _tmpWeatherSymbol: Int?
                    if (_stmt.isNull(_columnIndexOfWeatherSymbol)) {
                        _tmpWeatherSymbol = null
                    } else {
                        _tmpWeatherSymbol = _stmt.getLong(_columnIndexOfWeatherSymbol).toInt()
                    }
                    val _tmpPrecipProb: Float?
                    if (_stmt.isNull(_columnIndexOfPrecipProb)) {
                        _tmpPrecipProb = null
                    } else {
                        _tmpPrecipProb = _stmt.getDouble(_columnIndexOfPrecipProb).toFloat()
                    }
                    val _tmpPrecipType: Int?
                    if (_stmt.isNull(_columnIndexOfPrecipType)) {
                        _tmpPrecipType = null
                    } else {
                        _tmpPrecipType = _stmt.getLong(_columnIndexOfPrecipType).toInt()
                    }
                    val _tmpIsRain: Int?
                    if (_stmt.isNull(_columnIndexOfIsRain)) {
                        _tmpIsRain = null
                    } else {
                        _tmpIsRain = _stmt.getLong(_columnIndexOfIsRain).toInt()
                    }
                    val _tmpIsSnow: Int?
                    if (_stmt.isNull(_columnIndexOfIsSnow)) {
                        _tmpIsSnow = null
                    } else {
                        _tmpIsSnow = _stmt.getLong(_columnIndexOfIsSnow).toInt()
                    }
                    val _tmpSunriseTime: Long?
                    if (_stmt.isNull(_columnIndexOfSunriseTime)) {
                        _tmpSunriseTime = null
                    } else {
                        _tmpSunriseTime = _stmt.getLong(_columnIndexOfSunriseTime)
                    }
                    val _tmpSunsetTime: Long?
                    if (_stmt.isNull(_columnIndexOfSunsetTime)) {
                        _tmpSunsetTime = null
                    } else {
                        _tmpSunsetTime = _stmt.getLong(_columnIndexOfSunsetTime)
                    }
                    val _tmpMeanTemp: Float?
                    if (_stmt.isNull(_columnIndexOfMeanTemp)) {
                        _tmpMeanTemp = null
                    } else {
                        _tmpMeanTemp = _stmt.getDouble(_columnIndexOfMeanTemp).toFloat()
                    }
                    val _tmpMeanDewPoint: Float?
                    if (_stmt.isNull(_columnIndexOfMeanDewPoint)) {
                        _tmpMeanDewPoint = null
                    } else {
                        _tmpMeanDewPoint = _stmt.getDouble(_columnIndexOfMeanDewPoint).toFloat()
                    }
                    val _tmpMeanApparentTemp: Float?
                    if (_stmt.isNull(_columnIndexOfMeanApparentTemp)) {
                        _tmpMeanApparentTemp = null
                    } else {
                        _tmpMeanApparentTemp = _stmt.getDouble(_columnIndexOfMeanApparentTemp).toFloat()
                    }
                    val _tmpMaxTemp: Float?
                    if (_stmt.isNull(_columnIndexOfMaxTemp)) {
                        _tmpMaxTemp = null
                    } else {
                        _tmpMaxTemp = _stmt.getDouble(_columnIndexOfMaxTemp).toFloat()
                    }
                    val _tmpMinTemp: Float?
                    if (_stmt.isNull(_columnIndexOfMinTemp)) {
                        _tmpMinTemp = null
                    } else {
                        _tmpMinTemp = _stmt.getDouble(_columnIndexOfMinTemp).toFloat()
                    }
                    val _tmpMaxUvi: Int?
                    if (_stmt.isNull(_columnIndexOfMaxUvi)) {
                        _tmpMaxUvi = null
                    } else {
                        _tmpMaxUvi = _stmt.getLong(_columnIndexOfMaxUvi).toInt()
                    }
                    val _tmpVisibility: Float?
                    if (_stmt.isNull(_columnIndexOfVisibility)) {
                        _tmpVisibility = null
                    } else {
                        _tmpVisibility = _stmt.getDouble(_columnIndexOfVisibility).toFloat()
                    }
                    val _tmpMeanWind: Float?
                    if (_stmt.isNull(_columnIndexOfMeanWind)) {
                        _tmpMeanWind = null
                    } else {
                        _tmpMeanWind = _stmt.getDouble(_columnIndexOfMeanWind).toFloat()
                    }
                    val _tmpMeanWindDirection: Float?
                    if (_stmt.isNull(_columnIndexOfMeanWindDirection)) {
                        _tmpMeanWindDirection = null
                    } else {
                        _tmpMeanWindDirection = _stmt.getDouble(_columnIndexOfMeanWindDirection).toFloat()
                    }
                    val _tmpWindGust: Float?
                    if (_stmt.isNull(_columnIndexOfWindGust)) {
                        _tmpWindGust = null
                    } else {
                        _tmpWindGust = _stmt.getDouble(_columnIndexOfWindGust).toFloat()
                    }
                    val _tmpParamGeneratedTimes: String
                    _tmpParamGeneratedTimes = _stmt.getText(_columnIndexOfParamGeneratedTimes)
                    _result = 
                        WeatherParamEntity(_tmpLatitude,_tmpLongitude,_tmpHeight,_tmpTimestamp,_tmpDateGenerated,_tmpCoveredParamNames,_tmpMeanCloudCover,_tmpMeanCeilingHeight,_tmpMeanCloudBase,_tmpKpIndex,_tmpWeatherSymbol,_tmpPrecipProb,_tmpPrecipType,_tmpIsRain,_tmpIsSnow,_tmpSunriseTime,_tmpSunsetTime,_tmpMeanTemp,_tmpMeanDewPoint,_tmpMeanApparentTemp,_tmpMaxTemp,_tmpMinTemp,_tmpMaxUvi,_tmpVisibility,_tmpMeanWind,_tmpMeanWindDirection,_tmpWindGust,_tmpParamGeneratedTimes)
                } else {
                    // A null emission means no row matches at that moment; a later insert that
                    // triggers a rerun can replace it with a row.
                    _result = null
                }
                // return@createFlow hands this run's value to the Flow as its next emission.
                return@createFlow _result
            } finally {
                // The statement is closed after every run, so reruns never share a prepared
                // statement.
                _stmt.close()
            }
        }
    }

    /**
     * The converter list is empty because every column here maps straight to a primitive type or
     * String.
     */
    companion object {
        /**
         * The type converters this DAO's queries need: none.
         */
        fun getRequiredConverters(): List<KClass<*>> = kotlin.collections.emptyList()
    }
}
