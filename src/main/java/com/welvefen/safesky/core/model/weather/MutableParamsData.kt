/*
 * Holds the weather and sky parameters for one timestamp in mutable fields, so processing can fill
 * them in step by step and then freeze them with toParamData into a ParamsData. Only dateGenerated
 * and timestamp are required up front. Every other parameter starts as null, meaning it has not
 * been set yet.
 */
package com.welvefen.safesky.core.model.weather

/**
 * Mutable accumulator for building ParamsData during processing.
 */
data class MutableParamsData(
    var dateGenerated: Long,
    var timestamp: Long,
    val coveredParamNames: MutableSet<String> = mutableSetOf(),

    var meanCloudCover: Float? = null,
    var meanCeilingHeight: Float? = null,
    var meanCloudBase: Float? = null,
    var kpIndex: Int? = null,
    var weatherSymbol: Int? = null,
    var precipProb: Float? = null,
    var precipType: Int? = null,
    var isRain: Int? = null,
    var isSnow: Int? = null,
    var sunriseTime: Long? = null,
    var sunsetTime: Long? = null,
    var meanTemp: Float? = null,
    var meanApparentTemp: Float? = null,
    var maxUvi: Int? = null,
    var visibility: Float? = null,
    var meanWind: Float? = null,
    var meanWindDirection: Float? = null,
    var windGust: Float? = null,
    var paramGeneratedTimes: Map<String, Long> = emptyMap()
)

/**
 * Copies each field one to one. paramGeneratedTimes goes through toMap, so the result holds its
 * own copy of the map. coveredParamNames is not passed on and stays with the accumulator.
 */
fun MutableParamsData.toParamData() = ParamsData(
    dateGenerated = dateGenerated,
    timestamp = timestamp,
    meanCloudCover = meanCloudCover,
    meanCeilingHeight = meanCeilingHeight,
    meanCloudBase = meanCloudBase,
    kpIndex = kpIndex,
    weatherSymbol = weatherSymbol,
    precipProb = precipProb,
    precipType = precipType,
    isRain = isRain,
    isSnow = isSnow,
    sunriseTime = sunriseTime,
    sunsetTime = sunsetTime,
    meanTemp = meanTemp,
    meanApparentTemp = meanApparentTemp,
    maxUvi = maxUvi,
    visibility = visibility,
    meanWind = meanWind,
    meanWindDirection = meanWindDirection,
    windGust = windGust,
    paramGeneratedTimes = paramGeneratedTimes.toMap()
)
