/*
 * Turns WeatherParamEntity objects into rows of the weather_param table. createQuery supplies an
 * INSERT OR REPLACE statement listing 28 columns with 28 placeholders, and bind fills placeholder
 * n with the entity's value for the nth column, so the column list and the bind indexes must
 * change together. WeatherParamDaoImpl.insertAll uses it through the base class's insert, which
 * calls bind once per entity. Nulls are bound explicitly, and numbers are widened to the 64-bit
 * types SQLite binds.
 */
package com.welvefen.safesky.core.database

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import unnamed.WeatherParamEntity

@Suppress(
    "NAME_SHADOWING",
    "UNNECESSARY_SAFE_CALL",
    "USELESS_ELVIS",
    "REDUNDANT_NULLABLE",
    "UNCHECKED_CAST",
    "LocalVariableName"
)
/**
 * Keeps no state; each bind call writes only to the statement it is given.
 */
class WeatherParamInsertAdapter : EntityInsertAdapter<WeatherParamEntity>() {
    /**
     * OR REPLACE means an entity whose key matches an existing row replaces that row, so every
     * column is overwritten, including those bound as NULL here. For example, re-inserting an
     * entity whose meanTemp is null clears a stored temperature.
     */
    public override fun createQuery(): String =
        "INSERT OR REPLACE INTO `weather_param` (`latitude`,`longitude`,`height`,`timestamp`,`dateGenerated`,`coveredParamNames`,`meanCloudCover`,`meanCeilingHeight`,`meanCloudBase`,`kpIndex`,`weatherSymbol`,`precipProb`,`precipType`,`isRain`,`isSnow`,`sunriseTime`,`sunsetTime`,`meanTemp`,`meanDewPoint`,`meanApparentTemp`,`maxTemp`,`minTemp`,`maxUvi`,`visibility`,`meanWind`,`meanWindDirection`,`windGust`,`paramGeneratedTimes`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    /**
     * Positions run from 1 through 28 in createQuery's column order; the first six and the last
     * are bound directly because their entity types are non-null.
     */
    public override fun bind(statement: SQLiteStatement, entity: WeatherParamEntity) {
        statement.bindDouble(1, entity.latitude)
        statement.bindDouble(2, entity.longitude)
        // height is an Int widened to Long for SQLite's integer binding; the DAO reads it back
        // with toInt.
        statement.bindLong(3, entity.height.toLong())
        statement.bindLong(4, entity.timestamp)
        statement.bindLong(5, entity.dateGenerated)
        statement.bindText(6, entity.coveredParamNames)
        // Each nullable value is copied into a local before the check so the smart cast applies.
        // NULL is bound explicitly, so the slot holds no value left from an earlier bind on the
        // same statement.
        val _tmpMeanCloudCover: Float? = entity.meanCloudCover
        if (_tmpMeanCloudCover == null) {
            statement.bindNull(7)
        } else {
            // The Float is widened to Double exactly, and the DAO narrows it back on read, so
            // stored values round-trip unchanged.
            statement.bindDouble(7, _tmpMeanCloudCover.toDouble())
        }
        val _tmpMeanCeilingHeight: Float? = entity.meanCeilingHeight
        if (_tmpMeanCeilingHeight == null) {
            statement.bindNull(8)
        } else {
            statement.bindDouble(8, _tmpMeanCeilingHeight.toDouble())
        }
        val _tmpMeanCloudBase: Float? = entity.meanCloudBase
        if (_tmpMeanCloudBase == null) {
            statement.bindNull(9)
        } else {
            statement.bindDouble(9, _tmpMeanCloudBase.toDouble())
        }
        val _tmpKpIndex: Int? = entity.kpIndex
        if (_tmpKpIndex == null) {
            statement.bindNull(10)
        } else {
            statement.bindLong(10, _tmpKpIndex.toLong())
        }
        val _tmpWeatherSymbol: Int? = entity.weatherSymbol
        if (_tmpWeatherSymbol == null) {
            statement.bindNull(11)
        } else {
            statement.bindLong(11, _tmpWeatherSymbol.toLong())
        }
        val _tmpPrecipProb: Float? = entity.precipProb
        if (_tmpPrecipProb == null) {
            statement.bindNull(12)
        } else {
            statement.bindDouble(12, _tmpPrecipProb.toDouble())
        }
        val _tmpPrecipType: Int? = entity.precipType
        if (_tmpPrecipType == null) {
            statement.bindNull(13)
        } else {
            statement.bindLong(13, _tmpPrecipType.toLong())
        }
        val _tmpIsRain: Int? = entity.isRain
        if (_tmpIsRain == null) {
            statement.bindNull(14)
        } else {
            statement.bindLong(14, _tmpIsRain.toLong())
        }
        val _tmpIsSnow: Int? = entity.isSnow
        if (_tmpIsSnow == null) {
            statement.bindNull(15)
        } else {
            statement.bindLong(15, _tmpIsSnow.toLong())
        }
        val _tmpSunriseTime: Long? = entity.sunriseTime
        if (_tmpSunriseTime == null) {
            statement.bindNull(16)
        } else {
            // Long values are bound as they are, with no conversion.
            statement.bindLong(16, _tmpSunriseTime)
        }
        val _tmpSunsetTime: Long? = entity.sunsetTime
        if (_tmpSunsetTime == null) {
            statement.bindNull(17)
        } else {
            statement.bindLong(17, _tmpSunsetTime)
        }
        val _tmpMeanTemp: Float? = entity.meanTemp
        if (_tmpMeanTemp == null) {
            statement.bindNull(18)
        } else {
            statement.bindDouble(18, _tmpMeanTemp.toDouble())
        }
        val _tmpMeanDewPoint: Float? = entity.meanDewPoint
        if (_tmpMeanDewPoint == null) {
            statement.bindNull(19)
        } else {
            statement.bindDouble(19, _tmpMeanDewPoint.toDouble())
        }
        val _tmpMeanApparentTemp: Float? = entity.meanApparentTemp
        if (_tmpMeanApparentTemp == null) {
            statement.bindNull(20)
        } else {
            statement.bindDouble(20, _tmpMeanApparentTemp.toDouble())
        }
        val _tmpMaxTemp: Float? = entity.maxTemp
        if (_tmpMaxTemp == null) {
            statement.bindNull(21)
        } else {
            statement.bindDouble(21, _tmpMaxTemp.toDouble())
        }
        val _tmpMinTemp: Float? = entity.minTemp
        if (_tmpMinTemp == null) {
            statement.bindNull(22)
        } else {
            statement.bindDouble(22, _tmpMinTemp.toDouble())
        }
        val _tmpMaxUvi: Int? = entity.maxUvi
        if (_tmpMaxUvi == null) {
            statement.bindNull(23)
        } else {
            statement.bindLong(23, _tmpMaxUvi.toLong())
        }
        val _tmpVisibility: Float? = entity.visibility
        if (_tmpVisibility == null) {
            statement.bindNull(24)
        } else {
            statement.bindDouble(24, _tmpVisibility.toDouble())
        }
        val _tmpMeanWind: Float? = entity.meanWind
        if (_tmpMeanWind == null) {
            statement.bindNull(25)
        } else {
            statement.bindDouble(25, _tmpMeanWind.toDouble())
        }
        val _tmpMeanWindDirection: Float? = entity.meanWindDirection
        if (_tmpMeanWindDirection == null) {
            statement.bindNull(26)
        } else {
            statement.bindDouble(26, _tmpMeanWindDirection.toDouble())
        }
        val _tmpWindGust: Float? = entity.windGust
        if (_tmpWindGust == null) {
            statement.bindNull(27)
        } else {
            statement.bindDouble(27, _tmpWindGust.toDouble())
        }
        // This is the last placeholder; adding a column means extending both lists in createQuery
        // and adding a bind at position 29.
        statement.bindText(28, entity.paramGeneratedTimes)
    }
}
